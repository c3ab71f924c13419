/*
 * Static, mutable settings with no synchronization, shared between the public API and
 * AnalyticsCore. appContext must be set before AnalyticsCore.init runs, and customParamBuilder
 * starts as a builder that adds nothing.
 */
package com.nd.analytics.core;

import android.content.Context;

import com.nd.analytics.CustomParamBuilder;
import com.nd.analytics.NdAnalytics;

/**
 * 统计SDK的全局配置，由NdAnalytics写入，AnalyticsCore读取。
 */
public final class GlobalConfig {

	private GlobalConfig() {
	}

	public static Context appContext;

	public static int appId;

	public static String appKey;

	public static String uid;

	public static CustomParamBuilder customParamBuilder = new CustomParamBuilder();

	public static boolean reportStartupOnlyOnceADay = false;

	public static long continuousSessionMillis = NdAnalytics.DEFAULT_CONTINUOUS_SESSION_MILLIS;
}
