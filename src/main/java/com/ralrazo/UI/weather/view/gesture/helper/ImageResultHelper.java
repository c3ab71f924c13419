/*
 * Runs ad reporting scripts by loading the given HTML into an off-screen WebView and evaluating a
 * script once the page finishes. Most public methods are thin aliases for load. Download and
 * install reports go through a shared map keyed by download address: setDownloadEvents fills it
 * and report looks it up.
 */
package com.ralrazo.UI.weather.view.gesture.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrazo.UI.CalendarApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告的上报脚本：在一个不显示的 WebView 里载入广告给的 html，载完后执行它的展现或点击脚本。
 */
public class ImageResultHelper {

	/** 载入 html 后执行 script（展现、点击等上报） */
	public static void load(final String html, final String script) {
		// When either string is empty, no WebView is created.
		if (TextUtils.isEmpty(html) || TextUtils.isEmpty(script)) {
			return;
		}
		// A WebView must be created and used on the main thread, so the work is posted there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A new WebView is built from the application context on every call, and it is
				// never attached to a layout.
				WebView web = new WebView(CalendarApp.appContext);
				web.getSettings().setJavaScriptEnabled(true);
				web.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						view.evaluateJavascript(script, null);
					}
				});
				web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			}
		});
	}

	/** 广告下载地址 → {html, 下载完成脚本, 安装完成脚本}，下载/安装完成时上报用 */
	static final Map<String, String[]> downloadEvents = new HashMap<String, String[]>();

	/** 点击上报 */
	public static void setClickEvent(String html, String script) {
		load(html, script);
	}

	/** 记下该下载地址的下载完成、安装完成上报脚本 */
	public static void setDownloadEvents(String html, String onDownloaded, String onInstalled, String actUrl) {
		if (!TextUtils.isEmpty(actUrl)) {
			synchronized (downloadEvents) {
				// A later call for the same address replaces the earlier scripts, and every access
				// to the map locks the map itself.
				downloadEvents.put(actUrl, new String[]{html, onDownloaded, onInstalled});
			}
		}
	}

	/** 资讯卡片的展现、点击上报：同 load */
	public static void execute(String html, String script) {
		load(html, script);
	}

	/** 展现、点击上报：同 load */
	public static void reportAdEvent(String html, String script) {
		load(html, script);
	}

	/**
	 * 下载完成（type 3）或安装完成（type 4）的上报。file 是下载时和安装包一起存下的文本，内容为下载地址。
	 */
	public static void report(String file, int type) {
		String actUrl;
		try {
			java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(file));
			try {
				// Only the first line is read, and it is trimmed before the lookup. An unreadable
				// file or an unknown address reports nothing.
				actUrl = reader.readLine();
			} finally {
				reader.close();
			}
		} catch (java.io.IOException e) {
			return;
		}
		String[] events;
		synchronized (downloadEvents) {
			events = actUrl == null ? null : downloadEvents.get(actUrl.trim());
		}
		if (events != null) {
			// type 3 picks the download script; any other type picks the install script.
			load(events[0], type == 3 ? events[1] : events[2]);
		}
	}

	/** 下载完成的广播里上报：同 report */
	public static void process(String file, int type) {
		report(file, type);
	}

	/** 点击统计：index 只用于日志里区分位置，eventId 为统计事件 */
	public static void submitAdClick(android.content.Context context, java.util.List<com.ralrazo.CommData.AdItem> items, int index, int eventId) {
		// Sends one event per item, labelled with the item's title.
		for (com.ralrazo.CommData.AdItem item : items) {
			com.ralrazo.analytics.Analytics.submitEvent(context, eventId, item.title);
		}
	}
}
