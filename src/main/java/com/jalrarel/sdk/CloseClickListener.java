/*
 * Closes the browser activity when clicked, with no check or cleanup of its own.
 */
package com.jalrarel.sdk;

import android.view.View;

/**
 * 关闭落地页
 */
class CloseClickListener implements View.OnClickListener {

	private final JDAdBrowser browser;

	CloseClickListener(JDAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		browser.finish();
	}
}
