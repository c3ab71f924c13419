/*
 * Card with a title, description and one item per day holding date, day name, label, color string
 * and an integer aqi.
 */
package com.ralrazo.UI.weather.bean;

import java.util.List;

//15日AQI
public class DaysAqiEntity extends BaseWeatherEntity{
	public String title;
	public String description;
	public List<AQI_Item> items;
	public static class AQI_Item{
		public String date;
		public String title;
		public String color;
		public int aqi;
		public String dateName;
	}
}
