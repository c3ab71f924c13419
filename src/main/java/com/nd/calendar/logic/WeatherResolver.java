package com.nd.calendar.logic;

import android.content.Context;

/**
 * Fetches a city's weather from the weather service.
 */
public class WeatherResolver {
	protected final Context context;

	public WeatherResolver(Context context) {
		this.context = context.getApplicationContext();
	}
}
