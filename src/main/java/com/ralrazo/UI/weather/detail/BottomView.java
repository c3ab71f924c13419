/*
 * Inflates or wraps a three-slot bottom bar and fills each slot's title and value from
 * DetailBottomItem entries. Slots without data are hidden, dividers depend on the array length,
 * and a null array hides the whole bar.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class BottomView
{ 
	public class ItemView 
	{
		View itemView;
		TextView tvTitle;
		TextView tvValue;
		
		public ItemView(View view, int titleResourceId, int valueResourceId) 
		{
			this.itemView = view;
			this.tvTitle = (TextView)view.findViewById(titleResourceId);
			this.tvValue = (TextView)view.findViewById(valueResourceId);
		}
		
		public void setData(WeatherDetailBean.DetailBottomItem data)
		{
			this.tvTitle.setText(data.title);
			this.tvValue.setText(data.text);
		}
	}
	
	private View mView;
	private View mDivider0;
	private View mDivider1;
	private ItemView[] itemViews;
	
	/**
	 * Inflating with a null parent drops the layout root's XML layout params; the caller attaches
	 * getView() to a container itself.
	 */
	public BottomView(Context context)
	{
		mView = LayoutInflater.from(context).inflate(R.layout.weather_detail_bottom_layout, null);
		init();
	}
	
	public BottomView(View view)
	{
		mView = view;
		init();
	}
	
	private void init()
	{
		// Fixed at three slots, so setData ignores any array entries past index 2.
		itemViews = new ItemView[3];
		itemViews[0] = new ItemView(mView.findViewById(R.id.item_0), R.id.tv_item_title_0, R.id.tv_item_value_0);
		itemViews[1] = new ItemView(mView.findViewById(R.id.item_1), R.id.tv_item_title_1, R.id.tv_item_value_1);
		itemViews[2] = new ItemView(mView.findViewById(R.id.item_2), R.id.tv_item_title_2, R.id.tv_item_value_2);
		mDivider0 = mView.findViewById(R.id.divider_0);
		mDivider1 = mView.findViewById(R.id.divider_1);
	}
	
	public View getView()
	{
		return mView;
	}
	
	public void setData(WeatherDetailBean.DetailBottomItem[] data)
	{
		if (data != null)
		{
			for (int i = 0; i < itemViews.length; i++)
			{
				// A missing or null entry hides its slot but keeps the others, so slots can be
				// hidden out of order.
				if (i < data.length && data[i] != null)
				{
					itemViews[i].setData(data[i]);
					itemViews[i].itemView.setVisibility(View.VISIBLE);
				}
				else
				{
					itemViews[i].itemView.setVisibility(View.GONE);
				}
			}
			
			// Dividers follow the array length, not the non-null count: for [a, null, c] both
			// dividers show while slot 1 is hidden, and an empty array shows the bar with every
			// slot hidden.
			mDivider0.setVisibility(data.length > 1 ? View.VISIBLE : View.GONE);
			mDivider1.setVisibility(data.length > 2 ? View.VISIBLE : View.GONE);
			mView.setVisibility(View.VISIBLE);
		}
		else
		{
			mView.setVisibility(View.GONE);
		}
	}
	
	
}
