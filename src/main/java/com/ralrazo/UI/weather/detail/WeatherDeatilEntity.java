/*
 * Response holder for the detail screen: a title and a list of day entries, created empty so items
 * can be appended directly.
 */
package com.ralrazo.UI.weather.detail;

import java.util.ArrayList;
import java.util.List;

public class WeatherDeatilEntity { 
	public String title;
	public List<WeatherDetailBean> items = new ArrayList<WeatherDetailBean>();
}
