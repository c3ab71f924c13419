/*
 * News card with a fetch URL, next-page value, stat label and a list of NewsCardInfo items.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.UI.news.bean.NewsCardInfo;

import java.io.Serializable;
import java.util.List;

public class NewsEntity extends BaseWeatherEntity{
	public String nextPage;
	public String fetchUrl;
	public Stat stat;
	public List<NewsCardInfo> items;
	/**
	 * Serializable because it is a field of a Serializable card, so Java serialization of the card
	 * can include it.
	 */
	public static class Stat implements Serializable{
		public String label;
	}
}
