/*
 * Only records, in its own preferences file, the time the observer was last started; starting it
 * does nothing else.
 */
package com.ralrazo.jni;

import android.content.Context;

/**
 * 卸载观察：原先由本地库在卸载时打开反馈页。本应用不带本地库，只记下已启动过观察。
 */
public class UninstalledObserver {

	public static void startUninstalledObserver(Context context) {
		context.getSharedPreferences("uninstall_observer", Context.MODE_PRIVATE).edit()
				.putLong("started", System.currentTimeMillis()).apply();
	}
}
