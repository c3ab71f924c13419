/*
 * Serializable per-day fields shared by detail entries: act, weekday name, selected flag, date and
 * a date description.
 */
package com.ralrazo.UI.weather.detail;

import java.io.Serializable;

public class WeatherDetailBase implements Serializable{
	/** 当天行情接口地址 */
	public String act;
	/** 星期几 */
	public String dateName;
	/** 是否选中 */
	public boolean selected;
	
	/** 日期 */
	public String date; 
	/** 日期和公历 */
	public String dateDescribe;
	
}
