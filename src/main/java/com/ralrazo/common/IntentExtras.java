/*
 * Hands an arbitrary in-memory object to an activity that is being started. startWithExtra stores
 * the object under a fresh int key and puts only that key in the intent. The started activity then
 * calls getExtra once to take the object back out. The map is static, so this works only within
 * one process.
 */
package com.ralrazo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在同一进程内向要启动的Activity传递不可序列化的对象：对象暂存在表中，Intent只带它的编号。
 */
public class IntentExtras {

	private static final String EXTRA_KEY = "com.ralrazo.common.IntentExtras.key";
	private static final Map<Integer, Object> extras = new HashMap<Integer, Object>();
	private static final AtomicInteger nextKey = new AtomicInteger(1);

	public static void startWithExtra(Context context, Intent intent, Object extra) {
		int key = nextKey.getAndIncrement();
		synchronized (extras) {
			extras.put(key, extra);
		}
		intent.putExtra(EXTRA_KEY, key);
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 取出启动本Activity时传入的对象（只能取一次），没有时返回null。
	 */
	public static Object getExtra(Activity activity) {
		// Keys start at 1, so an intent without the extra looks up 0 and gets null; remove also
		// makes a second call return null.
		int key = activity.getIntent().getIntExtra(EXTRA_KEY, 0);
		synchronized (extras) {
			return extras.remove(key);
		}
	}
}
