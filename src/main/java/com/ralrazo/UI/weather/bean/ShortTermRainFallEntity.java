/*
 * Short-term rainfall card with a title, description and two numeric series, observed levels and
 * forecast precipitation.
 */
package com.ralrazo.UI.weather.bean;

import java.util.List;

public class ShortTermRainFallEntity extends BaseWeatherEntity{
	public String title;
	public String description;
	public List<Double> levels; /* 相比上次降水强度的观察值 */
	public List<Double> precipitation; /* 降水强度预报 */
}
