/*
 * Holds no state or behaviour, so constructing one has no effect.
 */
package com.ralrazo.UI.weather;

/**
 * 天气卡片资讯列表里的广告，各卡片共用一个。
 */
public class NewsAdManager {

	public NewsAdManager() {
	}
}
