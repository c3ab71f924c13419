/*
 * Immutable pair of an integer app ID and a string app key, fixed at construction and only read
 * back through the getters.
 */
package com.nd.analytics;

/**
 * 统计SDK的应用设置：应用ID和应用Key，传给NdAnalytics.initialize(Context, Settings2)。
 */
public class Settings2 {

	private final int appId;
	private final String appKey;

	public Settings2(int appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public int getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}
}
