/*
 * Logs at debug level, tagged with the caller's simple class name, or with JDAdBrowser when caller
 * is null.
 */
package com.jalrarel.sdk.util;

import android.util.Log;

/**
 * 调试日志,以调用者的类名为标签
 */
public class DebugLog {

	public static void log(Object caller, String msg) {
		Log.d(caller == null ? "JDAdBrowser" : caller.getClass().getSimpleName(), msg);
	}
}
