/*
 * Posted with a one-second delay; it hides the loading state unless the activity is already
 * finishing.
 */
package com.jalrarel.sdk;

/**
 * 调起京东App超时:停止加载动画,显示重试与关闭
 */
class TimeoutRunnable implements Runnable {

	private final JDAdBrowser browser;

	TimeoutRunnable(JDAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void run() {
		if (!browser.isFinishing()) {
			browser.showLoading(false);
		}
	}
}
