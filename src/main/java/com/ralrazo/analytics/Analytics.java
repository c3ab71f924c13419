/*
 * Counts events locally. submitEvent increments a per-key counter in the analytics_events
 * preferences file and logs it. The session calls store a start time and log the elapsed time on
 * stop. onInstall logs the first run once. getChannel reads the manifest channel once per process
 * and caches it in a static field.
 */
package com.ralrazo.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.utils.AnalyticsSwitch;

/**
 * 统计事件：本地记录器。
 * 事件写入日志，并按事件号（及标签）累计次数，保存在 SharedPreferences "analytics_events"；
 * 会话记录开始时间与时长。不向服务器上报。
 */
public class Analytics {

	private static final String TAG = "Analytics";
	private static final String PREFS_NAME = "analytics_events";
	/** AndroidManifest中 application 的 meta-data 名，值为渠道号 */
	private static final String CHANNEL_META_KEY = "CHANNEL";
	private static final String KEY_INSTALLED = "installed";
	private static final String KEY_SESSION_START = "session_start";

	private static String channel;

	public static void submitEvent(Context context, int eventId) {
		submitEvent(context, eventId, null);
	}

	public static void submitEvent(Context context, int eventId, String label) {
		if (context == null) {
			return;
		}
		// The key is the event id alone, or the id and label joined by an underscore, e.g. 12 or
		// 12_share, so each label has its own counter.
		String key = TextUtils.isEmpty(label) ? String.valueOf(eventId) : eventId + "_" + label;
		SharedPreferences prefs = getPrefs(context);
		int count = prefs.getInt(key, 0) + 1;
		prefs.edit().putInt(key, count).apply();
		Log.d(TAG, "event " + eventId + (TextUtils.isEmpty(label) ? "" : " label=" + label) + " count=" + count);
	}

	public static void onStartSession(Context context) {
		// Tool processes record no sessions.
		if (context == null || AnalyticsSwitch.isToolProcess()) {
			return;
		}
		getPrefs(context).edit().putLong(KEY_SESSION_START, System.currentTimeMillis()).apply();
		Log.d(TAG, "session start " + context.getClass().getSimpleName());
	}

	public static void onStopSession(Context context) {
		if (context == null || AnalyticsSwitch.isToolProcess()) {
			return;
		}
		SharedPreferences prefs = getPrefs(context);
		long start = prefs.getLong(KEY_SESSION_START, 0);
		// A stop without a recorded start logs nothing; removing the start means a second stop
		// also logs nothing.
		if (start > 0) {
			long duration = System.currentTimeMillis() - start;
			prefs.edit().remove(KEY_SESSION_START).apply();
			Log.d(TAG, "session stop " + context.getClass().getSimpleName() + " duration=" + duration + "ms");
		}
	}

	/**
	 * 首次调用时记录一次安装激活。
	 */
	public static void onInstall(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences prefs = getPrefs(context);
		// The installed flag is saved, so the install is logged only once per app data.
		if (!prefs.getBoolean(KEY_INSTALLED, false)) {
			prefs.edit().putBoolean(KEY_INSTALLED, true).apply();
			Log.d(TAG, "install channel=" + getChannel(context));
		}
	}

	/**
	 * 渠道号：AndroidManifest中 meta-data "CHANNEL" 的值，没有时为空串。
	 */
	public static String getChannel(Context context) {
		// The value is cached even when empty, so the manifest is read only once per process; any
		// exception also yields an empty string.
		if (channel == null) {
			String value = "";
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle meta = info.metaData;
				// meta.get is used because a numeric meta-data value is stored as a number, not a
				// string; String.valueOf handles both.
				if (meta != null && meta.get(CHANNEL_META_KEY) != null) {
					value = String.valueOf(meta.get(CHANNEL_META_KEY));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			channel = value;
		}
		return channel;
	}

	private static SharedPreferences getPrefs(Context context) {
		// The application context makes every caller use the same preferences file.
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
