/*
 * Fetches a channel's page address on a new thread, stores it in tab.url, and then calls back on
 * that same background thread. Callers must switch threads themselves before touching views.
 */
package com.ralrazo.UI.news.manager;

import com.nd.calendar.common.net.NetworkUtils;
import com.ralrazo.UI.weather.bean.NewsTab;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 资讯频道页的地址：按频道 id 向资讯服务请求该频道的网页地址
 */
public class NewsContentLoader {

	static final String CHANNEL_URL = "http://api.weather.example/api/news/channel?channelId=";

	public interface ContentCallback {
		/** 在后台线程回调，tab.url 已填好（请求失败时仍为空） */
		void onLoaded();
	}

	public static void loadTabUrl(final NewsTab tab, final ContentCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A null channelId is sent as an empty value, and the id is URL-encoded as
					// UTF-8.
					String body = NetworkUtils.getString(CHANNEL_URL + URLEncoder.encode(tab.channelId == null ? "" : tab.channelId, "UTF-8"));
					tab.url = new JSONObject(body).optString("url", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null) {
					callback.onLoaded();
				}
			}
		}).start();
	}
}
