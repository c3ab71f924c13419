/*
 * Registers a StartupReceiver at run time for screen, unlock and connectivity broadcasts, and
 * checks whether the StartupReceiver declared in the manifest has been disabled.
 */
package com.ralrazo.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.ralrazo.Widget.StartupReceiver;

/**
 * 开机/亮屏广播接收器。
 */
public class ReceiverUtils {

	private static StartupReceiver registeredReceiver;

	/**
	 * 在进程内动态注册 StartupReceiver 接收亮屏、灭屏、解锁与网络变化（这些广播不会发给清单中注册的接收器）。
	 */
	public static synchronized void register(Context context) {
		// The static guard allows one registration per process; later calls do nothing.
		if (registeredReceiver != null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registeredReceiver = new StartupReceiver();
		// Registering on the application context ties the receiver to the process rather than to a
		// caller's lifetime.
		context.getApplicationContext().registerReceiver(registeredReceiver, filter);
	}

	/**
	 * 清单中的 StartupReceiver 是否被禁用（例如被安全软件关掉）。
	 */
	public static boolean isReceiverDisabled(Context context) {
		ComponentName component = new ComponentName(context, StartupReceiver.class);
		int state = context.getPackageManager().getComponentEnabledSetting(component);
		// An untouched component reports the default state, which counts as enabled; only the two
		// explicit disabled states count.
		return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
	}
}
