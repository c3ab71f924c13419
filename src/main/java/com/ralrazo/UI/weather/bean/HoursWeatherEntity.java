/*
 * Hourly forecast card: title, gmt value, condition text, overall temperature range, current
 * weather and a list of per-hour entries.
 */
package com.ralrazo.UI.weather.bean;

import java.util.List;

public class HoursWeatherEntity extends BaseWeatherEntity{
	public String title;
    public int gmt;
	public String condition;
	public TemperatureRange temp;
	public List<HourWecther> items;
	public WeatherEntity.WeatherInfo now;
	/**
	 * Range type that DaysWeatherEntity reuses for both its overall and its per-day temperatures.
	 */
	public static class TemperatureRange {
		public int low;
		public int height;
	}
	public static class HourWecther{
		public int type;
		public String time;
		public String name;
        public int temp;
        public int dayType;// 0:白天1:晚上
        public int climate;
	}

}
