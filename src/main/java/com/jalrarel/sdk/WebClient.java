/*
 * WebViewClient for the browser activity. It sends non-web schemes to other apps, and drives the
 * refresh and nav buttons from page events. In display mode 1 it hands non-union http(s) links to
 * an app URL built with the cookie manager.
 */
package com.jalrarel.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrarel.sdk.util.DebugLog;
import com.jalrarel.sdk.util.UrlCodec;

/**
 * 非http(s)链接交给系统打开。展示方式1时,联盟链接跳转到落地页后,带上联盟写入的cookie调起京东App
 */
class WebClient extends WebViewClient {

	private final JDAdBrowser browser;

	private final CookieManager cookieManager;

	WebClient(JDAdBrowser browser, CookieManager cookieManager) {
		this.browser = browser;
		this.cookieManager = cookieManager;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.log(this, "load url: " + url);
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			UrlCodec.openUrl(browser, url);
			return true;
		}
		// In mode 1, only links that match isUnionUrl load in the WebView. Any other http(s) link,
		// such as the page a union link redirects to, is sent out instead, and TimeoutRunnable
		// ends the loading state a second later.
		if (browser.displayMode == 1 && !isUnionUrl(url)) {
			new Handler().postDelayed(new TimeoutRunnable(browser), 1000);
			UrlCodec.openUrl(browser, browser.buildJdAppUrl(url, cookieManager));
			return true;
		}
		return false;
	}

	/**
	 * This is a plain substring match, so a URL containing one of these hosts anywhere, even in
	 * its query, counts.
	 */
	private static boolean isUnionUrl(String url) {
		return url.contains("ccc.x.jd.com") || url.contains("ccc-x.jd.com") || url.contains("union.click.jd.com")
				|| url.contains("union-click.jd.com") || url.contains("x.jd.com/sia");
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		browser.updateRefreshButton(false);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		browser.updateNavButtons();
		browser.updateRefreshButton(true);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		browser.updateRefreshButton(true);
		if (browser.displayMode == 1) {
			browser.showLoading(false);
		}
	}
}
