/*
 * Extends WeatherEntity to bundle wind-humidity, guide, tomorrow, a nested weather and top-left
 * icon ad sub-cards with a background ad URL and guide order.
 */
package com.ralrazo.UI.weather.bean;

import java.util.List;

public class NewWeatherEntity extends WeatherEntity{
    public String bgAdUrl;
	public WetWindEntity windHumidity;
	public List<String> guideSort;
	public LivingEntity guide;
	public TomorrowWeatherEntity tomorrow;
	public WeatherEntity weather;
    public AdEntity topIconAd;	 //左上角广告


}
