/*
 * Binds one row per YiJiSearchInfo: the solar and lunar date text, plus three pairs of title and
 * content views for yi, ji and chong. Each title is tagged with its type (0, 1 or 2), and each
 * content view is tagged with its type and its row position. The two listeners given to
 * setItemClickListeners are attached to these views, so a listener can read the tags to tell which
 * item and row was tapped.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.YiJiSearchInfo;
import com.ralrazo.UI.R;

import java.util.List;

/**
 * 宜忌查询结果：每行一天，公历、农历和宜、忌、冲三项；点标题看该项的说明，点内容看当天该项的解释。
 */
public class YiJiListAdapter extends BaseAdapter {

	private final Context context;
	private final List<YiJiSearchInfo> data;
	private View.OnClickListener titleListener;
	private View.OnClickListener rowListener;

	public YiJiListAdapter(Context context, List<YiJiSearchInfo> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * The listeners are read only when a row is bound, so rows already shown keep the old ones
	 * until they are bound again; call this before the list is filled.
	 */
	public void setItemClickListeners(View.OnClickListener onTitle, View.OnClickListener onRow) {
		titleListener = onTitle;
		rowListener = onRow;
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

	/**
	 * Views are recycled, so every tag and listener is set again on each bind, not only when the
	 * view is inflated.
	 */
	private void bind(View title, TextView content, int type, int position, String text) {
		title.setTag(R.id.tag_hl_type, type);
		title.setOnClickListener(titleListener);
		content.setText(text);
		content.setTag(R.id.tag_hl_type, type);
		content.setTag(R.id.tag_result_pos, position);
		content.setOnClickListener(rowListener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yujiseach_item, parent, false);
		}
		YiJiSearchInfo info = data.get(position);
		((TextView) convertView.findViewById(R.id.tvGlDate)).setText(info.glDate);
		((TextView) convertView.findViewById(R.id.tvNlDate)).setText(info.nlDate);
		bind(convertView.findViewById(R.id.tvYiTitle), (TextView) convertView.findViewById(R.id.tvYi), 0, position, info.yi);
		bind(convertView.findViewById(R.id.tvJiTitle), (TextView) convertView.findViewById(R.id.tvJi), 1, position, info.ji);
		bind(convertView.findViewById(R.id.tvChongTitle), (TextView) convertView.findViewById(R.id.tvChong), 2, position,
				info.chong);
		return convertView;
	}
}
