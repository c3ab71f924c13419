/*
 * Adapts a VoiceItemList to grid cells that are plain TextViews showing the name and a status
 * line. Each cell's tag is set to its VoiceItem, so click handlers can read the item straight from
 * the view. setData and setEditMode both trigger a redraw.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 语音包网格：名称及"使用中"/"已下载"；格子的 tag 为 VoiceItem。
 */
public class VoiceListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Starts empty so getCount works before setData is called.
	 */
	private VoiceItemList data = new VoiceItemList();
	private boolean editMode;

	public VoiceListAdapter(Context context) {
		this.context = context;
	}

	public void setData(VoiceItemList data) {
		// Holds the caller's list itself, so later changes to it need another notifyDataSetChanged
		// to show.
		this.data = data;
		notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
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
		// A recycled view is reused only if it is a TextView; any other view type is replaced.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		VoiceItem item = data.get(position);
		view.setPadding(16, 24, 16, 24);
		// "使用中" takes precedence over "已下载"; an item that is neither gets an empty second line.
		view.setText(item.getName() + "\n" + (item.isInUse() ? "使用中" : item.isDownloaded() ? "已下载" : ""));
		view.setTag(item);
		return view;
	}
}
