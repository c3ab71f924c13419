/*
 * Both methods act on the CalendarController instance for the held context, and load sets the
 * city-list-changed flag before it asks the controller to reload the cities.
 */
package com.ralrazo.UI.weather.data;

import android.content.Context;

import com.ralrazo.Control.CalendarController;

/**
 * 城市表变了之后，让控制器重新读城市表，天气页随后重建。
 */
public class WeatherCityLoader {
	private final Context context;

	public WeatherCityLoader(Context context) {
		this.context = context;
	}

	/** 标记城市表已变 */
	public void updateCities() {
		CalendarController.getInstance(context).setCityListChanged(context, true);
	}

	/** 重新读城市表 */
	public void load() {
		updateCities();
		CalendarController.getInstance(context).loadCities(context, true);
	}
}
