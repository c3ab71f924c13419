package com.nd.calendar.request;

/**
 * A request to drop a city (by its city code) from the city store.
 */
public class CityRemoveRequest {
	private String cityCode;

	public CityRemoveRequest() {
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
