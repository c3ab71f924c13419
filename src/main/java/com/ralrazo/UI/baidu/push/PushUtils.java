/*
 * Keeps the push bound flag in private preferences, read with a default of false, and splits
 * comma-separated tag strings.
 */
package com.ralrazo.UI.baidu.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送绑定状态（保存在 SharedPreferences "push_state"）与标签。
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

	/**
	 * 逗号分隔的标签串转为标签列表（去掉空白与空项）。
	 */
	public static List<String> toTagList(String tags) {
		List<String> list = new ArrayList<String>();
		if (tags != null) {
			// Example: " a, ,b," gives [a, b]; a null string gives an empty list.
			for (String tag : tags.split(",")) {
				String t = tag.trim();
				if (t.length() > 0) {
					list.add(t);
				}
			}
		}
		return list;
	}
}
