/*
 * Supplies the air quality ViewPager with one page per item of DetailPmInfo, inflating a fresh
 * view for each position. Every page repeats the shared city, weather and temperature and fills
 * the rest from its own DetailPmItem. That includes an air bar whose progress callback drives the
 * number label. The pager calls instantiateItem and destroyItem as pages come and go, and the
 * returned view itself serves as the page key.
 */
package com.ralrazo.UI.detail.pm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.detail.DetailAirBar;

public class DetailPmPagerAdapter extends PagerAdapter {

	private Context context;
	private DetailPmInfo info;

	public DetailPmPagerAdapter(Context context, DetailPmInfo info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public int getCount() {
		return info.getItems().size();
	}

	/**
	 * A page's key object is its own view, so identity comparison is enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v= LayoutInflater.from(context).inflate(R.layout.detail_pm_item, null);

		TextView cityNameView = (TextView)v.findViewById(R.id.txt_dp_cityname);
		TextView weatherView = (TextView)v.findViewById(R.id.txt_dp_weather);
		TextView temperatureView = (TextView)v.findViewById(R.id.txt_dp_temperature);

		final DetailAirBar airBar = (DetailAirBar)v.findViewById(R.id.dab_dp);
		final TextView airNumberView = (TextView)v.findViewById(R.id.txt_dp_air_number);
		TextView airTextView = (TextView)v.findViewById(R.id.txt_dp_air_text);

		TextView air1View = (TextView)v.findViewById(R.id.txt_dp_air1);
		TextView air2View = (TextView)v.findViewById(R.id.txt_dp_air2);
		TextView air3View = (TextView)v.findViewById(R.id.txt_dp_air3);
		TextView air4View = (TextView)v.findViewById(R.id.txt_dp_air4);
		TextView pmTextView = (TextView)v.findViewById(R.id.txt_dp_text);
		TextView publishTimeView = (TextView)v.findViewById(R.id.txt_dp_publish);

		cityNameView.setText(info.getCityName());
		weatherView.setText(info.getWeather());
		temperatureView.setText(info.getTemperature());

		// colorHex must be a string that Color.parseColor accepts, and endValue must be a decimal
		// integer. Otherwise parseColor throws IllegalArgumentException or parseInt throws
		// NumberFormatException, and the page is not built.
		DetailPmItem pm = (DetailPmItem) info.getItems().get(position);
        airBar.setCircleProgressColor(Color.parseColor(pm.colorHex));
        airBar.setEnd(Integer.parseInt(pm.endValue));
        // The number label follows the bar: each progress value the bar reports is shown as text,
        // so 37 becomes "37".
        airBar.setProgressListener(new DetailAirBar.AirBarProgressListener() {
            @Override
            public void onProgress(int progress) {
                airNumberView.setText(String.valueOf(progress));
            }
        });
		airTextView.setText(pm.airText);

		air1View.setText(pm.air1);
		air2View.setText(pm.air2);
		air3View.setText(pm.air3);
		air4View.setText(pm.air4);
		pmTextView.setText(pm.text);
		publishTimeView.setText(pm.publishTime);

		container.addView(v);

		return v;
	}

	/**
	 * POSITION_NONE makes the pager drop and rebuild every page whenever the adapter reports a
	 * data change.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
