package com.nd.calendar.common;

/**
 * Process-wide ad and app configuration.
 */
public class AdBannerConfig {

	public static class AppConfig {
		/** App ID set at start-up (ComDataDef.CalendarData.SET_APPID). */
		public static int appId;
	}

	/** The almanac constants (zodiac names) under the ad configuration's name. */
	public static class HuangLiConst extends com.nd.calendar.common.data.HuangLiConst {
	}
}
