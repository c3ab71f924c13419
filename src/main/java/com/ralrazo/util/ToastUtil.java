/*
 * Shows short toasts from string resources, always through the application context.
 */
package com.ralrazo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示。
 */
public class ToastUtil {

	public static void show(Context context, int resId) {
		Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Delegates to show unchanged.
	 */
	public static void showToast(Context context, int resId) {
		show(context, resId);
	}
}
