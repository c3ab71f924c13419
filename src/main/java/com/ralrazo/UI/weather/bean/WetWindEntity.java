/*
 * Card holding humidity and wind as display strings.
 */
package com.ralrazo.UI.weather.bean;

public class WetWindEntity extends BaseWeatherEntity{
	public String humidity;
	public String wind;
}
