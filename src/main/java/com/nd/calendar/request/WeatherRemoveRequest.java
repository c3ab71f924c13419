package com.nd.calendar.request;

/**
 * A request to drop the weather data of a city (by its city code) from the weather store.
 */
public class WeatherRemoveRequest {
	private String cityCode;

	public WeatherRemoveRequest() {
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
