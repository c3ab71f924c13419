/*
 * Base adapter for GroupListView: it holds the group list and counts, and subclasses supply the
 * header, container, item view, footer and click listener for each group and item.
 */
package com.ralrazo.UI.more;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.Ctrl.GroupListView;

import java.util.List;

/**
 * GroupListView 的适配器：组头、组容器、条目视图、组尾与条目点击
 */
public abstract class GroupAdapter {

	/**
	 * Assigned by the owner before use; every group's items list is read by index.
	 */
	public List<? extends GroupInfo> groups;

	public int getGroupCount() {
		// A null list counts as zero groups.
		return groups == null ? 0 : groups.size();
	}

	public int getItemCount(int group) {
		// Assumes groups is set and group is in range; there is no null check here.
		return groups.get(group).items.size();
	}

	/** 组内条目的容器，null 时条目直接加在列表里 */
	public abstract LinearLayout getGroupContainer(Context context, int group, GroupListView parent);

	public abstract View getGroupHeader(Context context, int group, GroupListView parent);

	public abstract View getGroupFooter(Context context, int group, GroupListView parent);

	public abstract View getItemView(Context context, int group, int item, GroupListView parent);

	public abstract View.OnClickListener getItemClickListener(int group, int item);
}
