/*
 * Holds the air-quality pages; DetailParser adds items to the live list that getItems returns.
 */
package com.ralrazo.UI.detail.pm;

import com.ralrazo.UI.detail.data.DetailBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 空气质量详情（DetailParser.parsePmInfo）：每项一页。
 */
public class DetailPmInfo extends DetailBase {
	private List<DetailPmItem> items = new ArrayList<DetailPmItem>();

	public List getItems() {
		return items;
	}
}
