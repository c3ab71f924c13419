/*
 * Plain data for one group: a title and its items.
 */
package com.ralrazo.UI.more;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表的一组：组内条目
 */
public class GroupInfo {

	public String title;
	/**
	 * Starts empty, so items can be added at once and getItemCount never finds null for a new
	 * group.
	 */
	public List<ItemInfo> items = new ArrayList<ItemInfo>();

	public static class ItemInfo {
		public String act;
		public String title;
		public String logo;
		public String subTag;
		public String eventKey;
		public String eventLabel;
	}
}
