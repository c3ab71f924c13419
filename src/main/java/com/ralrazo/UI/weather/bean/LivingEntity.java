/*
 * Living index card holding only a list of LivingCardInfo entries.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.CommData.LivingCardInfo;

import java.util.List;

public class LivingEntity extends BaseWeatherEntity{
	public List<LivingCardInfo> items;
}
