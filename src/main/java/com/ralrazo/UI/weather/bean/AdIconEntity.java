/*
 * Holds an icon ad's items and a flag, starting false, that records whether the ad was already
 * shown.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.CommData.AdItem;

import java.util.ArrayList;

public class AdIconEntity extends BaseWeatherEntity{
	public ArrayList<AdItem> items = new ArrayList<AdItem>();
	public boolean isShowed = false;//显示过一次，就不再显示
}
