/*
 * Small URL helpers. openUrl hands a URL to whatever app handles ACTION_VIEW, and encode and
 * decode apply UTF-8 form encoding, returning the input unchanged if that fails.
 */
package com.jalrarel.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 地址编解码与打开
 */
public class UrlCodec {

	/**
	 * 交给能处理该地址的应用打开(如京东App),没有时不做处理
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof android.app.Activity)) {
			// Starting an activity from a non-Activity context requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			DebugLog.log(context, "no app for " + url);
		}
	}

	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
