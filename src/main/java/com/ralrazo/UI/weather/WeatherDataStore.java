/*
 * A process-wide singleton that deletes a city's stored weather reply from WeatherCacheHelper,
 * keyed by the request's city code.
 */
package com.ralrazo.UI.weather;

import android.content.Context;

import com.nd.calendar.request.WeatherRemoveRequest;

/**
 * 城市天气数据的存放处：按城市代码存放的天气应答（WeatherCacheHelper）。
 */
public class WeatherDataStore {
	private static WeatherDataStore instance;
	private final Context context;

	private WeatherDataStore(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first call's Context is kept, as its application context; later arguments are
	 * ignored.
	 */
	public static synchronized WeatherDataStore getInstance(Context context) {
		if (instance == null) {
			instance = new WeatherDataStore(context);
		}
		return instance;
	}

	/** 去掉这个城市的天气 */
	public void remove(WeatherRemoveRequest request) {
		// Removes only the key equal to the city code.
		WeatherCacheHelper.removeCache(context, request.getCityCode());
	}
}
