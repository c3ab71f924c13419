/*
 * Shares the WebView's current URL through the system chooser, prefixed by the page title and a
 * space when there is one. Nothing happens before any page has a URL.
 */
package com.jalrarel.sdk;

import android.content.Intent;
import android.view.View;

/**
 * 用系统分享发送当前网页的标题和地址
 */
class ShareClickListener implements View.OnClickListener {

	private final JDAdBrowser browser;

	ShareClickListener(JDAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		String url = browser.webView.getUrl();
		if (url == null) {
			return;
		}
		String title = browser.webView.getTitle();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, title == null ? url : title + " " + url);
		browser.startActivity(Intent.createChooser(intent, "分享"));
	}
}
