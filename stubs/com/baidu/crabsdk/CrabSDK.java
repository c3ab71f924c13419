// Stand-in for Baidu's CrabSDK (crash reporting), which no package registry serves. It keeps the
// calls that the app makes and writes what would be reported to the log; nothing is uploaded.
package com.baidu.crabsdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrabSDK {
	private static final String TAG = "CrabSDK";
	private static final Map<String, String> customKV = new HashMap<String, String>();
	private static String channel;
	private static String appVersionName;

	public static void init(Context context, String appKey) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void setUsersCustomKV(String key, String value) {
		customKV.put(key, value);
	}

	public static void setChannel(String value) {
		channel = value;
	}

	public static void setAppVersionName(String value) {
		appVersionName = value;
	}

	public static void appLife() {
		Log.i(TAG, "app life, version " + appVersionName + ", channel " + channel);
	}

	public static void uploadException(Throwable e) {
		Log.e(TAG, "exception " + customKV, e);
	}
}
