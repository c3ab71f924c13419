/*
 * Pager adapter that creates one WeatherDetailPager per WeatherDetailBean and one tab view per
 * page. setData stores the list and the index of its first selected bean. Each fragment receives
 * its bean as the "bean" argument, along with the shared date header and context. Its listener
 * writes fetched content back into the list bean if that bean has none, so a fragment created
 * later for the same position gets the content directly.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

public class WeatherDetailPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
	
	public TextView _tv_date = null;
	public Context _ctx = null;
	
	private List<WeatherDetailBean> mPageData = new ArrayList<WeatherDetailBean>();
	/**
	 * Index of the first selected bean. It keeps its previous value, initially 0, when no bean in
	 * new data is selected.
	 */
	private int mSelectedPosition;

	public WeatherDetailPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void setData(List<WeatherDetailBean> data){
		// Null data is ignored, leaving the current list and selection in place.
		if(data != null) {
			for (int i = 0; i < data.size(); i++) {
				boolean selected = data.get(i).selected;
				if(selected) {
					mSelectedPosition = i;
					break;
				}
			}
			mPageData = data;
			notifyDataSetChanged();
		}
	}
	
	public int getSelectedPosition() {
		return mSelectedPosition;
	}
	
	@Override
	public int getCount() {
		return mPageData.size();
	}

	@Override
	public Fragment getFragmentForPage(final int position) {
		WeatherDetailPager pager = new WeatherDetailPager();
		pager._tv_date = this._tv_date;
		pager._ctx = this._ctx;
		_tv_date.setAlpha(255);
		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("bean", mPageData.get(position));
		pager.setArguments(bundle1);
		pager.setOnGetDataLister(new WeatherDetailPager.OnGetDataListener() {
			@Override
			public void saveData(WeatherDetailBean.DetailBean content) {
				// Only fills content that is still missing; content already in the list bean is
				// never overwritten.
				if(mPageData.get(position).content == null){
					mPageData.get(position).content = content;
				}
			}
		});
		return pager;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = LayoutInflater.from(container.getContext()).inflate(
					R.layout.weather_tab_item, container, false);
		}
		WeatherDetailBean bean = mPageData.get(position);
		TextView tv_week = (TextView) convertView.findViewById(R.id.tv_week);
		tv_week.setText(bean.dateName);
		// Padding is given in raw pixels, not dp.
		tv_week.setPadding(23, 0, 23, 0);
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		tv_date.setText(bean.date);
		tv_date.setPadding(23, 0, 23, 0);
		return convertView;
	}
	
	/**
	 * Returns null for any position outside the list instead of throwing.
	 */
	public WeatherDetailBean get_data(int position){
		if(position >= 0 && position < mPageData.size())
			return mPageData.get(position);
		return null;
	}
}
