/*
 * Retries the app hand-off. It shows the loading state, schedules TimeoutRunnable to clear it one
 * second later, then opens the URL that browser.buildJdAppUrl makes from the intent's URL_EXTRA
 * and the current cookies.
 */
package com.jalrarel.sdk;

import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;

import com.jalrarel.sdk.util.UrlCodec;

/**
 * 重新调起京东App
 */
class RetryClickListener implements View.OnClickListener {

	private final JDAdBrowser browser;

	RetryClickListener(JDAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		String url = browser.getIntent().getStringExtra("URL_EXTRA");
		browser.showLoading(true);
		new Handler().postDelayed(new TimeoutRunnable(browser), 1000);
		UrlCodec.openUrl(browser, browser.buildJdAppUrl(url, CookieManager.getInstance()));
	}
}
