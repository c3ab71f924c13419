/*
 * Opens the system accessibility settings list; NEW_TASK lets it start from any Context, not only
 * an Activity.
 */
package com.ralrazo.UI.Accessibility.service;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 应用的辅助功能服务。
 */
public class MyAccessibility {

	/** 打开系统的辅助功能设置，让用户开启本服务 */
	public static void openSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
