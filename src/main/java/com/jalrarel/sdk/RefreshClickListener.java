/*
 * Disables the refresh button and reloads; WebClient enables the button again when the page
 * finishes or fails.
 */
package com.jalrarel.sdk;

import android.view.View;

/**
 * 刷新网页,加载完成前刷新按钮不可用
 */
class RefreshClickListener implements View.OnClickListener {

	private final JDAdBrowser browser;

	RefreshClickListener(JDAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		browser.updateRefreshButton(false);
		browser.webView.reload();
	}
}
