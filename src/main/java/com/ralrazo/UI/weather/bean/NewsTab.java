/*
 * One news tab: URL, title, channel id and a default_item flag that starts false.
 */
package com.ralrazo.UI.weather.bean;

public class NewsTab {
	public String url;
    public boolean default_item = false;

    public String title;

    public String channelId;
}
