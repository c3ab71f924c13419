/*
 * Sends a GET to a URL on a new thread and drops the reply. A null or empty URL returns before any
 * thread starts.
 */
package com.ralrazo.UI.tools;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fire-and-forget GET of a statistics (tracking) URL on a background thread.
 */
public class HttpPinger {

	public static void ping(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Reading the response code is what sends the request; the body is never read.
					conn.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
