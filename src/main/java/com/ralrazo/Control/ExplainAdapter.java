/*
 * A list adapter that shows each HuangLiExplainInfo as a noun line and a description line; setData
 * replaces the data as a whole.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.UI.R;

import java.util.Vector;

/**
 * 黄历解释列表：每行一个名词和它的解释。
 */
public class ExplainAdapter extends BaseAdapter {

	private final Context context;
	private Vector<HuangLiExplainInfo> data = new Vector<HuangLiExplainInfo>();

	public ExplainAdapter(Context context) {
		this.context = context;
	}

	public void setData(Vector<HuangLiExplainInfo> data) {
		// Keeps the caller's Vector itself, not a copy, and redraws at once.
		this.data = data;
		notifyDataSetChanged();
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
		// Inflates only when no row is recycled; a reused row has both texts set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hl_explain_item, parent, false);
		}
		HuangLiExplainInfo info = data.get(position);
		String noun = info.getNoun();
		// The original name is added in full-width brackets only when it is non-empty: noun N with
		// original name O shows as N（O）.
		if (!TextUtils.isEmpty(info.getOrigName())) {
			noun = noun + "（" + info.getOrigName() + "）";
		}
		((TextView) convertView.findViewById(R.id.tvNoun)).setText(noun);
		((TextView) convertView.findViewById(R.id.tvDescribe)).setText(info.getDescribe());
		return convertView;
	}
}
