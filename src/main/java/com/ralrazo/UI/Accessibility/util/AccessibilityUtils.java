/*
 * Reports whether accessibility is on globally and this package has an entry in the enabled
 * services list.
 */
package com.ralrazo.UI.Accessibility.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 辅助功能状态。
 */
public class AccessibilityUtils {

	/** 本应用的辅助功能服务已开启 */
	public static boolean isAccessibilityEnabled(Context context) {
		try {
			if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) != 1) {
				return false;
			}
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
		String services = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		// Entries are package/class names, so matching the package name followed by a slash finds
		// this app's service.
		return !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
	}
}
