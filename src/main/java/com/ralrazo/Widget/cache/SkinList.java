/*
 * An ArrayList of skins that also carries the total count of the online list, which can differ
 * from the number of items held.
 */
package com.ralrazo.Widget.cache;

import java.util.ArrayList;

/**
 * 皮肤列表，另记在线列表的总数。
 */
public class SkinList extends ArrayList<SkinInfo> {

	private int totalCount;

	public SkinList() {
	}

	public SkinList(SkinList other) {
		// The copy is shallow: both lists share the same SkinInfo objects, and only the count is
		// copied by value.
		super(other);
		totalCount = other.totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
