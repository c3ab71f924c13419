// Stand-in for the Baidu Push SDK (com.baidu.android.pushservice), which no Maven registry serves.
// Only the members the app calls. As the SDK does, each call answers the app with a broadcast that
// its PushMessageReceiver turns into the callback: startWork binds (onBind, with an app id, user id
// and channel id made from the api key, the package and this device's ANDROID_ID), and the tag
// calls answer from the tags kept for this app (onSetTags, onDelTags, onListTags). No push server
// is reached, so no messages arrive.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

	/** Where the stand-in keeps the tags set for this app (the SDK keeps them on its server). */
	private static final String TAGS_PREFS = "baidu_push_tags";

	public static void startWork(Context context, int loginType, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Intent answer = answer(context, "method_bind");
		answer.putExtra("app_id", digits(apiKey + context.getPackageName(), 7));
		answer.putExtra("user_id", digits("user" + apiKey + device, 18));
		answer.putExtra("channel_id", digits("channel" + context.getPackageName() + device, 19));
		context.sendBroadcast(answer);
	}

	public static void listTags(Context context) {
		Intent answer = answer(context, "method_listtags");
		answer.putStringArrayListExtra("tags", new ArrayList<String>(tags(context)));
		context.sendBroadcast(answer);
	}

	public static void setTags(Context context, List<String> tags) {
		Set<String> kept = tags(context);
		kept.addAll(tags);
		keep(context, kept);
		Intent answer = answer(context, "method_set_tags");
		answer.putStringArrayListExtra("success_tags", new ArrayList<String>(tags));
		answer.putStringArrayListExtra("fail_tags", new ArrayList<String>());
		context.sendBroadcast(answer);
	}

	public static void delTags(Context context, List<String> tags) {
		Set<String> kept = tags(context);
		ArrayList<String> deleted = new ArrayList<String>();
		ArrayList<String> failed = new ArrayList<String>();
		for (String tag : tags) {
			(kept.remove(tag) ? deleted : failed).add(tag);
		}
		keep(context, kept);
		Intent answer = answer(context, "method_del_tags");
		answer.putExtra("error_msg", deleted.isEmpty() ? 1 : 0);
		answer.putStringArrayListExtra("success_tags", deleted);
		answer.putStringArrayListExtra("fail_tags", failed);
		context.sendBroadcast(answer);
	}

	/** The service's answer to one call: its method, error 0 and a request id of its own. */
	private static Intent answer(Context context, String method) {
		Intent answer = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		answer.setPackage(context.getPackageName());
		answer.putExtra("method", method);
		answer.putExtra("error_msg", 0);
		answer.putExtra("request_id", String.valueOf(System.nanoTime()));
		return answer;
	}

	private static Set<String> tags(Context context) {
		return new LinkedHashSet<String>(context.getSharedPreferences(TAGS_PREFS, Context.MODE_PRIVATE)
				.getStringSet("tags", new LinkedHashSet<String>()));
	}

	private static void keep(Context context, Set<String> tags) {
		context.getSharedPreferences(TAGS_PREFS, Context.MODE_PRIVATE).edit().putStringSet("tags", tags).apply();
	}

	/** A decimal id of the given length that stays the same for the same words. */
	private static String digits(String words, int length) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(words.getBytes("UTF-8"));
			return new BigInteger(1, hash).toString().substring(0, length);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
