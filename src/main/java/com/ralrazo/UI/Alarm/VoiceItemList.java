/*
 * A list of voice packages that also carries a separate total, so the count reported online can
 * differ from how many items are actually held.
 */
package com.ralrazo.UI.Alarm;

import java.util.ArrayList;

/**
 * 语音包列表，及线上列表的总数。
 */
public class VoiceItemList extends ArrayList<VoiceItem> {

	/**
	 * Independent of size(); nothing here keeps the two in step.
	 */
	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
