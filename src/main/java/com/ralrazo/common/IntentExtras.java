package com.ralrazo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * 启动Activity时传递不能放进Intent的对象（如弹出窗口、带图片的内容）：
 * 对象留在进程内，Intent中只带它的键；被启动的Activity用getExtra取出（取出后即释放）。
 */
public class IntentExtras {
	private static final String EXTRA_KEY = "com.ralrazo.common.IntentExtras.KEY";
	private static final HashMap<String, Object> extras = new HashMap<String, Object>();
	private static int nextKey = 0;

	public static void startWithExtra(Context context, Intent intent, Object extra) {
		String key;
		synchronized (extras) {
			key = String.valueOf(++nextKey);
			extras.put(key, extra);
		}
		intent.putExtra(EXTRA_KEY, key);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static Object getExtra(Activity activity) {
		String key = activity.getIntent().getStringExtra(EXTRA_KEY);
		if (key == null) {
			return null;
		}
		synchronized (extras) {
			return extras.remove(key);
		}
	}
}
