/*
 * Passes an in-memory object to the activity being launched. startActivity files the object in a
 * static map under a new key that the intent carries. getData, called once by that activity,
 * removes and returns it. Its map and extra key are separate from IntentExtras, so one helper
 * cannot read objects stored by the other.
 */
package com.ralrazo.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 启动Activity时在进程内附带一个数据对象：对象暂存在表中，Intent只带它的编号。
 */
public class IntentDataHelper {

	private static final String EXTRA_KEY = "com.ralrazo.helper.IntentDataHelper.key";
	private static final Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
	private static final AtomicInteger nextKey = new AtomicInteger(1);

	public static void startActivity(Context context, Intent intent, Object data) {
		// Keys come from an atomic counter starting at 1, so concurrent launches get distinct
		// keys; the map still needs the lock because HashMap is not thread-safe.
		int key = nextKey.getAndIncrement();
		synchronized (dataMap) {
			dataMap.put(key, data);
		}
		intent.putExtra(EXTRA_KEY, key);
		// Starting from a context that is not an activity requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 取出启动本Activity时附带的数据（只能取一次），没有时返回null。
	 */
	public static Object getData(Activity activity) {
		// Returns null when the intent carries no key, which reads as 0 and is never issued, or
		// when the object has already been taken.
		int key = activity.getIntent().getIntExtra(EXTRA_KEY, 0);
		synchronized (dataMap) {
			return dataMap.remove(key);
		}
	}
}
