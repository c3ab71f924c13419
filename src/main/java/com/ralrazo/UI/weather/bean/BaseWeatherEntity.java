/*
 * Serializable root of all weather card beans, carrying a type field meant to hold one of the
 * CARD_TYPE constants below.
 */
package com.ralrazo.UI.weather.bean;

import java.io.Serializable;

public class BaseWeatherEntity implements Serializable{
	public static final int CARD_TYPE_WEATHER = 100;
	public static final int CARD_TYPE_WET_AND_WIND = 101;//湿度和风
	public static final int CARD_TYPE_WEATHER_MAIN = 110;// 今天天气详细
	public static final int CARD_TYPE_SHORT_TERM_RAIN_FALL = 120;//短时降雨
	public static final int CARD_TYPE_DAYS_AQI = 130;//15日AQI
	public static final int CARD_TYPE_DAYS_WEATHER = 200;//15 日天气详情
	public static final int CARD_TYPE_TOMORROW_WEATHER = 201;//明日天气
	public static final int CARD_TYPE_24HOURS = 300;// 逐小时预报详情
	public static final int CARD_TYPE_INDEX_LIVING = 400;// 生活指数
	public static final int CARD_TYPE_FAMILY_REMIND = 500;
	public static final int CARD_TYPE_AD = 600;
	public static final int CARD_TYPE_NEWS = 700;
	public static final int CARD_TYPE_NEWS_LIST = 701;
	
	/**
	 * No default is assigned, so an entity whose type is never set reads as 0, which matches none
	 * of the CARD_TYPE codes.
	 */
	public int type;
}
