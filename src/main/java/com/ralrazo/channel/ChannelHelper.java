/*
 * Records this device's launch history in a private preferences file. Each report call stores the
 * channel and the network type passed in, writes the first launch time only once, updates the last
 * launch time and bumps a launch counter.
 */
package com.ralrazo.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralrazo.analytics.Analytics;

/**
 * 渠道启动记录：记下本机的渠道号、首次与最近一次启动的时间和网络类型（只在本地保存）。
 */
public class ChannelHelper {

	private static final String TAG = "ChannelHelper";
	private static final String PREFS_NAME = "channel_report";

	public static void report(Context context, String networkType) {
		String channel = Analytics.getChannel(context);
		long now = System.currentTimeMillis();
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A stored 0 means no first launch has been recorded yet, so only the very first report
		// sets it.
		if (prefs.getLong("first_time", 0) == 0) {
			editor.putLong("first_time", now);
		}
		editor.putString("channel", channel)
				.putString("network_type", networkType)
				.putLong("last_time", now)
				.putInt("count", prefs.getInt("count", 0) + 1)
				.apply();
		Log.d(TAG, "channel=" + channel + " network=" + networkType);
	}
}
