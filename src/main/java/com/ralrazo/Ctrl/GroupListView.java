/*
 * Vertical layout that builds a fixed list of groups from a GroupAdapter. populateGroups clears
 * all children, then for each group adds a header, an optional body container, the group's item
 * views and a footer. Items go into the body when the adapter supplies one, and otherwise straight
 * into this layout. Each item gets its click listener, and items with both an event key and label
 * are registered in ToolCache under the view's hashCode.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.UI.more.GroupAdapter;
import com.ralrazo.UI.more.GroupInfo.ItemInfo;
import com.ralrazo.UI.tools.ToolCache;
import com.ralrazo.UI.tools.ToolCache.ViewData;

public class GroupListView extends LinearLayout {

	private GroupAdapter groupAdapter;

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public GroupListView(Context context) {
		super(context);
	}

	public void setGroupListAdapter(GroupAdapter adapter) {
		groupAdapter = adapter;
	}

	public void populateGroups() {
		// Nothing is built until setGroupListAdapter has been called. Clearing first lets repeated
		// calls rebuild the list without duplicates.
		if (groupAdapter == null)
			return;

		removeAllViews();

		int groupCount = groupAdapter.getGroupCount();
		for (int i = 0; i < groupCount; ++i) {
			addGroupHeader(i);

			LinearLayout childItemContainer = this;
			LinearLayout groupBody = groupAdapter.getGroupContainer(
					this.getContext(), i, this);
			if (groupBody != null) {
				addView(groupBody);

				childItemContainer = groupBody;
			}

			int childItemCount = groupAdapter.getItemCount(i);
			for (int index = 0; index < childItemCount; ++index) {
				addChildItem(i, index, childItemContainer);
			}

			addGroupFooter(i);
		}
	}

	private void addGroupHeader(int pos) {
		View view = (View) groupAdapter.getGroupHeader(getContext(), pos, this);
		if (view != null) {
			addView(view, getDefaultLinearLayoutParam());
		}
	}

	private void addChildItem(int groupIndex, int itemIndex,
			LinearLayout groupView) {
		// The item view must not be null. Its ItemInfo is read from the adapter's groups list by
		// the same indexes, so that list must match getItemCount.
		View view = (View) groupAdapter.getItemView(getContext(), groupIndex, itemIndex,
				this);

		OnClickListener clickListener = groupAdapter.getItemClickListener(groupIndex, itemIndex);
		if (clickListener != null)
			view.setOnClickListener(clickListener);

		groupView.addView(view, getDefaultLinearLayoutParam());

		// 注册数据
		ItemInfo info = groupAdapter.groups.get(groupIndex).items.get(itemIndex);
		registerItemData(view, info);
	}

	private void addGroupFooter(int pos) {
		View view = (View) groupAdapter.getGroupFooter(getContext(), pos, this);
		if (view != null) {
			addView(view, getDefaultLinearLayoutParam());
		}
	}

	/**
	 * Each call returns a new params object: full width, with the height wrapping the content.
	 */
	private LinearLayout.LayoutParams getDefaultLinearLayoutParam() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 注册信息
	 * 
	 * @param view
	 * @param info
	 */
	private void registerItemData(View view, ItemInfo info) {
		// Registration needs both key and label to be non-empty; the entry is stored with type 1
		// and keyed by the view's hashCode.
		if (info != null && !TextUtils.isEmpty(info.eventKey)
				&& !TextUtils.isEmpty(info.eventLabel)) {
			ViewData viewInfo = new ViewData();
			viewInfo.key = new String(info.eventKey);
			viewInfo.label = new String(info.eventLabel);
			viewInfo.type = 1;

			// 注册点击信息
			ToolCache.getInstance().register(view.hashCode(), viewInfo);
		}
	}

}
