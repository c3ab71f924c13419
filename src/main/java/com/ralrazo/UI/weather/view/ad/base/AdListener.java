/*
 * AdBanner calls these after each delivery, and onAdData may receive null.
 */
package com.ralrazo.UI.weather.view.ad.base;

/**
 * 广告条的事件：显示、关闭、出错，以及取到的广告数据（AdEntity 的 JSON）。
 */
public interface AdListener {
	void onAdShown();

	void onAdClosed();

	void onAdError();

	void onAdData(String json);
}
