package com.ralrazo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;

/**
 * 应用字体缩放与显示密度。
 * 字体档位（1.0 小、1.3 标准、1.5 大）保存在 SharedPreferences，应用时以标准档 1.3 对应系统的 1.0 倍字体。
 */
public class DensityUtils {

	private static final String PREFS_NAME = "display_settings";
	private static final String KEY_FONT_SCALE = "font_scale";
	/** 标准字体档位 */
	private static final float NORMAL_SCALE = 1.3F;

	public static float getFontScale(Context context) {
		return getPrefs(context).getFloat(KEY_FONT_SCALE, NORMAL_SCALE);
	}

	public static void setFontScale(Context context, float scale) {
		getPrefs(context).edit().putFloat(KEY_FONT_SCALE, scale).apply();
		applyFontScale(context, scale);
	}

	public static float getScale(Context context) {
		return getFontScale(context);
	}

	public static void applyScale(Context context, float scale) {
		applyFontScale(context, scale);
	}

	public static void applyFontScale(Context context) {
		applyFontScale(context, getFontScale(context));
	}

	public static void applyFontScale(Context context, float scale) {
		updateFontScale(context, scale / NORMAL_SCALE);
	}

	/**
	 * 恢复系统字体大小。
	 */
	public static void resetFontScale(Context context) {
		float systemScale = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, 1.0F);
		updateFontScale(context, systemScale);
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 指示条左右留出 padding（像素）。
	 */
	public static void applyTabPadding(View indicator, Context context, int padding) {
		indicator.setPadding(padding, indicator.getPaddingTop(), padding, indicator.getPaddingBottom());
	}

	private static void updateFontScale(Context context, float fontScale) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		if (config.fontScale != fontScale) {
			config.fontScale = fontScale;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
