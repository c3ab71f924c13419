/*
 * Starts activities from any Context by adding NEW_TASK, and finds the current process name by
 * matching this pid against the running processes.
 */
package com.ralrazo.UI.Accessibility.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

/**
 * 打开锁屏提示引导页。
 */
public class LockTipLauncher {

	public static void start(Context context, Intent intent) {
		// Changes the caller's Intent in place.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void launch(Context context, Intent intent) {
		start(context, intent);
	}

	/** 当前进程名，找不到时为null */
	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || am.getRunningAppProcesses() == null) {
			return null;
		}
		int pid = android.os.Process.myPid();
		// No match, a missing service or a null process list all give null, which getEventLabel
		// turns into an empty string.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	/** 统计标签：当前进程名，找不到时为空串 */
	public static String getEventLabel(Context context) {
		String name = getProcessName(context);
		return name == null ? "" : name;
	}
}
