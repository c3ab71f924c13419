/*
 * Same channel list screen, with a built-in URL used when the intent carries none and with no back
 * button.
 */
package com.ralrazo.UI.information;

import android.text.TextUtils;

/**
 * 未启用搜狐新闻时的资讯标签页：资讯频道列表（没有返回按钮）
 */
public class InformationListTabActivity extends InformationListActivity {

	/**
	 * Used only when the launching intent has no "infoAct" URL.
	 */
	static final String INFO_TAB_URL = "http://api.weather.example/api/information/channels";

	@Override
	protected String getInfoUrl() {
		String url = super.getInfoUrl();
		// An empty or missing intent URL falls back to INFO_TAB_URL.
		return TextUtils.isEmpty(url) ? INFO_TAB_URL : url;
	}

	@Override
	protected boolean showBack() {
		return false;
	}
}
