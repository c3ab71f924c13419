/*
 * A list adapter for holiday rows. Each HolidayItem fills the title, subtitle and detail views of
 * holiday_item, and the type given at construction is kept for callers through getType.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.UI.R;

import java.util.ArrayList;

/**
 * 节日列表：type 1 为同一节日的各年日期，type 2 为一年中的各节日。
 */
public class HolidayAdapter extends BaseAdapter {

	/**
	 * A plain row holder; getView reads its title, subtitle and detail.
	 */
	public static class HolidayItem {
		public String title;
		public String subtitle;
		public String date;
		public String detail;
	}

	private final Context context;
	private final int type;
	private ArrayList<HolidayItem> data = new ArrayList<HolidayItem>();

	public HolidayAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public void setData(ArrayList<HolidayItem> data) {
		// Keeps the caller's list, not a copy, and redraws at once.
		this.data = data;
		notifyDataSetChanged();
	}

	public int getType() {
		return type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; all three texts are set each time, so no old values
		// remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.holiday_item, parent, false);
		}
		HolidayItem item = data.get(position);
		((TextView) convertView.findViewById(R.id.tvHolidayTitle)).setText(item.title);
		((TextView) convertView.findViewById(R.id.tvHolidaySubtitle)).setText(item.subtitle);
		((TextView) convertView.findViewById(R.id.tvHolidayDetail)).setText(item.detail);
		return convertView;
	}
}
