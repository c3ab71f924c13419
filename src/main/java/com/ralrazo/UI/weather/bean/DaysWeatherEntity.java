/*
 * Multi-day forecast card that extends the current-weather bean with a future block: an overall
 * temperature range plus a per-day list of day and night climate, wind, temperature range and act.
 */
package com.ralrazo.UI.weather.bean;

import java.util.List;

public class DaysWeatherEntity extends WeatherEntity {
	public Future future;
	public static class Future {
		public HoursWeatherEntity.TemperatureRange temp;
		public List<DayWeatherInfo> items;
	}
	public static class DayWeatherInfo {
		public String date;
		public String dateName;
		public ClimateInfo climate;
		public ClimateInfo nightClimate;
		public WindInfo winds;
		public HoursWeatherEntity.TemperatureRange temp;
		public String act;
	}

	public static class ClimateInfo {
		public int id;
		public String name;
		public String shortName;
	}

	public static class WindInfo {
		public String direction;
		public String grade;
	}
}
