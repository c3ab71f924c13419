/*
 * Holds process-wide static settings in nested holder classes: the app id, two scene banner URLs,
 * and a subclass that exposes the almanac constants under this class's name.
 */
package com.nd.calendar.common;

/**
 * Process-wide ad and app configuration.
 */
public class AdBannerConfig {

	public static class AppConfig {
		/** App ID set at start-up (ComDataDef.CalendarData.SET_APPID). */
		public static int appId;
	}

	/** Banner ad addresses of the scene pages (set from the scene config). */
	public static class AdBannerUrls {
		public static String sceneBannerUrl;
		public static String detailBannerUrl;
	}

	/** The almanac constants (zodiac names) under the ad configuration's name. */
	public static class HuangLiConst extends com.nd.calendar.common.data.HuangLiConst {
	}
}
