/*
 * Every public method except getChannel is synchronized and uses prefs, so init must run once,
 * after GlobalConfig.appContext is set and before any recording call. Each recording method builds
 * a record through newRecord, which stamps type, time, app ID, channel, uid, the current session
 * id and any custom parameters, and then write appends it. Session, installation and startup state
 * live in prefs so they persist across launches.
 */
package com.nd.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 统计核心：本地记录器。
 * 每条统计（启动、激活、会话、事件）作为一行JSON追加到应用私有目录的 nd_analytics.log，
 * 累积事件的计数和会话状态保存在 SharedPreferences "nd_analytics" 中。不向服务器上报。
 */
public class AnalyticsCore {

	private static final String TAG = "9Analytics";
	private static final String PREFS_NAME = "nd_analytics";
	private static final String LOG_FILE = "nd_analytics.log";
	/** AndroidManifest中 application 的 meta-data 名，值为渠道号 */
	private static final String CHANNEL_META_KEY = "CHANNEL";

	private static final String KEY_SESSION_ID = "session_id";
	private static final String KEY_SESSION_RESUME = "session_resume";
	private static final String KEY_SESSION_PAUSE = "session_pause";
	private static final String KEY_INSTALLED = "installed";
	private static final String KEY_STARTUP_DAY = "startup_day";
	private static final String KEY_ACCUMULATED = "acc_";

	private SharedPreferences prefs;
	/**
	 * Stays empty if init has not run or the manifest gives no channel.
	 */
	private String channel = "";

	public AnalyticsCore() {
	}

	/**
	 * Until this runs prefs is null, so it must come first.
	 */
	public synchronized void init() {
		Context context = GlobalConfig.appContext;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		channel = readChannel(context);
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * 距上次onStopSession超过连续会话间隔时开始新会话，否则延续原会话。
	 */
	public synchronized void onStartSession(Context context) {
		long now = System.currentTimeMillis();
		long sessionId = prefs.getLong(KEY_SESSION_ID, 0);
		long lastPause = prefs.getLong(KEY_SESSION_PAUSE, 0);
		// Session ids are start timestamps, and 0 means none yet. With a 30000 ms interval and a
		// stop at 1000, a start at 20000 continues the session while a start at 40000 opens
		// session 40000. A session never stopped has lastPause 0 and always counts as new.
		boolean newSession = sessionId == 0 || now - lastPause > GlobalConfig.continuousSessionMillis;
		SharedPreferences.Editor editor = prefs.edit();
		if (newSession) {
			sessionId = now;
			editor.putLong(KEY_SESSION_ID, sessionId);
		}
		editor.putLong(KEY_SESSION_RESUME, now);
		// Committed before the record is built so that newRecord picks up the new session id.
		editor.commit();
		if (newSession) {
			JSONObject record = newRecord("session");
			put(record, "page", context.getClass().getName());
			write(record);
		}
	}

	public synchronized void onStopSession(Context context) {
		long now = System.currentTimeMillis();
		// Duration is the time since the last start; with no recorded start it is 0.
		long resume = prefs.getLong(KEY_SESSION_RESUME, 0);
		prefs.edit().putLong(KEY_SESSION_PAUSE, now).commit();
		JSONObject record = newRecord("page");
		put(record, "page", context.getClass().getName());
		put(record, "duration", resume > 0 ? now - resume : 0);
		write(record);
	}

	public synchronized void onEvent(Context context, int module, int eventId, String tag, Map<String, String> data, String valueA) {
		JSONObject record = newRecord("event");
		put(record, "module", module);
		put(record, "eventId", eventId);
		put(record, "tag", tag);
		if (data != null) {
			// The map becomes a nested JSON object; an empty map still yields an empty object.
			put(record, "data", new JSONObject(data));
		}
		put(record, "valueA", valueA);
		write(record);
	}

	/**
	 * 激活只记录一次。
	 */
	public synchronized void onInstallation(Context context) {
		if (prefs.getBoolean(KEY_INSTALLED, false)) {
			return;
		}
		// The flag is stored before the record is written, so a failed write is not retried on a
		// later call.
		prefs.edit().putBoolean(KEY_INSTALLED, true).commit();
		write(newRecord("installation"));
	}

	/**
	 * 累积事件只累加计数，不逐条记录。
	 */
	public synchronized void onAccumulatedEvent(Context context, int module, int eventId, String tag) {
		// Module 3, event 7 and a null tag give the key acc_3_7_; these counts stay in prefs and
		// never reach the log.
		String key = KEY_ACCUMULATED + module + "_" + eventId + "_" + (tag == null ? "" : tag);
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}

	/**
	 * 启动统计；设置了每天一次时，同一天内只记录第一次启动。
	 */
	public synchronized void startup(Context context) {
		// The day uses the device's default time zone; with once-a-day off, every call writes a
		// record and refreshes the stored day.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		if (GlobalConfig.reportStartupOnlyOnceADay && today.equals(prefs.getString(KEY_STARTUP_DAY, null))) {
			return;
		}
		prefs.edit().putString(KEY_STARTUP_DAY, today).commit();
		write(newRecord("startup"));
	}

	private JSONObject newRecord(String type) {
		JSONObject record = new JSONObject();
		put(record, "type", type);
		put(record, "time", System.currentTimeMillis());
		put(record, "appId", GlobalConfig.appId);
		put(record, "channel", channel);
		put(record, "uid", GlobalConfig.uid);
		put(record, "session", prefs.getLong(KEY_SESSION_ID, 0));
		// Called for every record, so builder work runs on each log line; a null or empty result
		// adds no custom field.
		Map<String, String> custom = GlobalConfig.customParamBuilder.build();
		if (custom != null && !custom.isEmpty()) {
			put(record, "custom", new JSONObject(custom));
		}
		return record;
	}

	private static void put(JSONObject record, String key, Object value) {
		try {
			// Android's JSONObject removes the key when the value is null, so an unset uid or tag
			// is simply absent from the record.
			record.put(key, value);
		} catch (JSONException e) {
			Log.d(TAG, "bad value for " + key);
		}
	}

	private void write(JSONObject record) {
		File file = new File(GlobalConfig.appContext.getFilesDir(), LOG_FILE);
		FileOutputStream out = null;
		try {
			// Append mode with one JSON object per line, so the log can be read line by line; a
			// failed write is logged and that record is lost.
			out = new FileOutputStream(file, true);
			out.write((record.toString() + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			Log.d(TAG, "record failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String readChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get(CHANNEL_META_KEY);
				if (value != null) {
					// Any metadata type is turned into a string, so a numeric value 1001 read as
					// an Integer becomes the text 1001.
					return String.valueOf(value);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "no package info");
		}
		return "";
	}
}
