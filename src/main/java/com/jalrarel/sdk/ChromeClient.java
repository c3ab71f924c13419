/*
 * Puts each received page title into the title bar, but only when the launching intent has no
 * URL_TITLE extra, so an explicit title stays fixed.
 */
package com.jalrarel.sdk;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 没有指定标题时,标题栏显示网页标题
 */
class ChromeClient extends WebChromeClient {

	private final JDAdBrowser browser;

	ChromeClient(JDAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (TextUtils.isEmpty(browser.getIntent().getStringExtra("URL_TITLE")) && title != null) {
			browser.titleView.setText(title);
		}
	}
}
