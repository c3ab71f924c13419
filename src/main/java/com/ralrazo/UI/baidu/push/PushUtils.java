package com.ralrazo.UI.baidu.push;

import android.content.Context;

/**
 * 推送绑定状态，保存在 SharedPreferences "push_state"。
 */
public class PushUtils {

	private static final String PREFS_NAME = "push_state";
	private static final String KEY_BOUND = "bound";

	public static void setBound(Context context, boolean bound) {
		context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(KEY_BOUND, bound).apply();
	}

	public static boolean isBound(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_BOUND, false);
	}
}
