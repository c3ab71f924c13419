/*
 * Tomorrow's weather card: tWeather holds temperature text, day name, act, climate, air text with
 * background icon, and wind.
 */
package com.ralrazo.UI.weather.bean;

public class TomorrowWeatherEntity extends WeatherEntity{

	public Weather tWeather;

	public static class Weather {
		public String temp;
		public String dateName;
		public String act;
		public ClimateInfo climate;
		public Air air;
		public String wind;
	}

	public static class Air {
		public String text;
		public String bgIcon;
	}

	/**
	 * Unlike the DaysWeatherEntity ClimateInfo, this one carries an icon string instead of
	 * shortName.
	 */
	public static class ClimateInfo {
		public int id;
		public String name;
		public String icon;
	}

}
