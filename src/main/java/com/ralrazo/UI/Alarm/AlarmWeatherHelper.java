package com.ralrazo.UI.Alarm;

import android.content.Context;

import com.nd.calendar.common.SettingsStore;

/**
 * 语音闹钟播报的天气城市（设置 "alarm_weather_city"）。
 */
public class AlarmWeatherHelper {
	private final SettingsStore prefs;

	public AlarmWeatherHelper(Context context) {
		prefs = SettingsStore.getInstance(context);
	}

	/** 还没有播报城市时，用这个城市 */
	public void updateCity(String code) {
		if (prefs.getString("alarm_weather_city", "").length() == 0) {
			prefs.putString("alarm_weather_city", code);
			prefs.commit();
		}
	}
}
