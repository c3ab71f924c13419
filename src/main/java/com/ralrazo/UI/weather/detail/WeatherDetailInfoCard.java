/*
 * Binds one day's detail data to the header card of a detail page. The constructor looks up all
 * child views once. setData then fills the date and solar-term row, the temperature, the
 * air-quality label and the climate icon and name, and passes the first bottom item to the
 * embedded BottomView. WeatherDetailPager adds the remaining bottom items to its own container.
 */
package com.ralrazo.UI.weather.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.utils.image.ImageLoadCallback;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.weather.WeatherIconResolver;

/**
 * 详情微天气信息卡片
 */
public class WeatherDetailInfoCard {

	/**
	 * Root of the card, passed in by the caller; every other view here is looked up beneath it.
	 */
	private View mView;
	private BottomView mBottomView;
	private TextView mTvDate;
	private TextView mTvSolarTerms;
	private ImageView mIconWeather;
	private TextView mTvWeather;
	private TextView mTvLevel;
	private TextView mTvTemp;

	public WeatherDetailInfoCard(View view) {
		mView = view;
		initView();
	}

	private void initView() {
		mTvDate = (TextView) mView.findViewById(R.id.tv_date);
		mTvSolarTerms = (TextView) mView.findViewById(R.id.tv_solar_terms);
		mIconWeather = (ImageView) mView.findViewById(R.id.icon_weather);
		mTvWeather = (TextView) mView.findViewById(R.id.tv_weather);
		mTvLevel = (TextView) mView.findViewById(R.id.tv_level);
		mTvTemp = (TextView) mView.findViewById(R.id.tv_temp);
		mBottomView = new BottomView(mView.findViewById(R.id.bottom_layout));
	}
	
	public void setData(WeatherDetailBean.DetailBean bean) {
		// The date row stays hidden unless a date block exists and either its date or solar-term
		// text is non-empty; calendarDate alone does not make the row visible.
		int vis = View.GONE;
		if(bean.date != null) {
			mTvDate.setText(bean.date.date + " " + bean.date.calendarDate);
			mTvSolarTerms.setText(bean.date.jieqi);
			if(!TextUtils.isEmpty(bean.date.date) || !TextUtils.isEmpty(bean.date.jieqi)) {
				vis = View.VISIBLE;
			}
		}
		((View)mTvDate.getParent()).setVisibility(vis);
		if(bean.weather != null) {
			mTvTemp.setText(bean.weather.temp);
			// When air data is present but its text is empty, the label is hidden; when air is
			// null, the label keeps whatever visibility it already had.
			if(bean.weather.air != null) {
				if(TextUtils.isEmpty(bean.weather.air.text))
					mTvLevel.setVisibility(View.GONE);
				else {
					mTvLevel.setText(bean.weather.air.text);
					// The air-quality background comes from bgIcon through ImageLoader, with an
					// ImageLoadCallback bound to the same label.
					ImageLoader.with(mTvLevel)
						.load(bean.weather.air.bgIcon)
						.into(new ImageLoadCallback(mTvLevel));
					mTvLevel.setVisibility(View.VISIBLE);
				}				
			}
			if(bean.weather.climate != null) {
				mIconWeather.setImageResource(WeatherIconResolver.getIconResId(bean.weather.climate.id, false));
				mTvWeather.setText(bean.weather.climate.name);
			}
		}
		// Only item 0 goes to the embedded BottomView; WeatherDetailPager.setData adds items from
		// index 1 onward as separate views.
		if(bean.bottom != null && bean.bottom.items != null && bean.bottom.items.size() > 0 && bean.bottom.items.get(0) != null) {
			mBottomView.setData(bean.bottom.items.get(0));
		}
	}
	
	public View getView() {
		return mView;
	}
}
