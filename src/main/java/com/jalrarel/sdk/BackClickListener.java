/*
 * Back button handler: it steps the WebView back when there is history, then refreshes the nav
 * buttons either way.
 */
package com.jalrarel.sdk;

import android.view.View;

/**
 * 网页后退
 */
class BackClickListener implements View.OnClickListener {

	private final JDAdBrowser browser;

	BackClickListener(JDAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		if (browser.webView.canGoBack()) {
			browser.webView.goBack();
		}
		browser.updateNavButtons();
	}
}
