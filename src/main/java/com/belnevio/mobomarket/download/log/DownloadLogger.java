/*
 * Writes an info-level line to the Android log without checking DownloadLog.debug itself.
 */
package com.belnevio.mobomarket.download.log;

import android.util.Log;

/**
 * 下载模块的日志
 */
public class DownloadLogger {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
