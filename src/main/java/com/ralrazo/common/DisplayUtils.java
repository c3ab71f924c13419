/*
 * Converts dp to pixels using the display density and reads the screen size in pixels. dip2px and
 * dipToPx simply call dpToPx(Context, float).
 */
package com.ralrazo.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp与像素换算、屏幕尺寸。
 */
public class DisplayUtils {

	/** 按系统显示密度换算（不需要Context） */
	public static int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values; for
		// example 10 dp at density 2.75 is 27.5 px, which gives 28.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
