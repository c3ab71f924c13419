/*
 * Forward button handler: it moves the WebView forward only when it can, and refreshes the nav
 * buttons either way.
 */
package com.jalrarel.sdk;

import android.view.View;

/**
 * 网页前进
 */
class ForwardClickListener implements View.OnClickListener {

	private final JDAdBrowser browser;

	ForwardClickListener(JDAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		if (browser.webView.canGoForward()) {
			browser.webView.goForward();
		}
		browser.updateNavButtons();
	}
}
