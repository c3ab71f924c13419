/*
 * Holds one life-index detail on top of the shared fields; DetailParser.parseIndexInfo sets its
 * public fields directly, and they start as "", so an unparsed object returns empty text.
 */
package com.ralrazo.UI.detail.index;

import com.ralrazo.UI.detail.data.DetailBase;

/**
 * 生活指数详情（DetailParser.parseIndexInfo）。
 */
public class DetailIndexInfo extends DetailBase {
	public String type = "";
	public String title = "";
	public String text = "";
	public String info = "";
	public String iconUrl = "";
	public String jumpUrl = "";

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getInfo() {
		return info;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}
}
