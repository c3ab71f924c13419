/*
 * Maps a warning number to a drawable found by name from its first two characters, and a colour
 * word to a level 1..4. All callers share one instance, which keeps the application context when
 * there is one.
 */
package com.nd.calendar.weather;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.UI.R;

/**
 * Icons and colour levels of the weather warnings. A warning number ("no") starts with its two
 * digit type (01 台风, 02 暴雨, 03 暴雪, 04 寒潮, 05 大风, 06 沙尘暴, 07 高温, 08 干旱, 09 雷电,
 * 10 冰雹, 11 霜冻, 12 大雾, 13 霾, 14 道路结冰, ...); the icon of a type is the drawable
 * "warning_icon_TT", else the general warning icon.
 */
public class WarningIconMapper {
	private static WarningIconMapper instance;
	private final Context context;

	private WarningIconMapper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized WarningIconMapper getInstance(Context context) {
		// A context passed after the instance exists is ignored.
		if (instance == null) {
			instance = new WarningIconMapper(context);
		}
		return instance;
	}

	/** The icon of the warning with this number. */
	public int getWarningIcon(String weatherNo) {
		if (!TextUtils.isEmpty(weatherNo) && weatherNo.length() >= 2) {
			String type = weatherNo.substring(0, 2);
			// For "02..." warning_icon_02 is looked up at run time; 0 means no such drawable, so
			// the default icon is used.
			int id = context.getResources().getIdentifier("warning_icon_" + type, "drawable", context.getPackageName());
			if (id != 0) {
				return id;
			}
		}
		return R.drawable.warning_icon_default;
	}

	public int getIconResId(String weatherNo) {
		return getWarningIcon(weatherNo);
	}

	/** 1 蓝色, 2 黄色, 3 橙色, 4 红色, 0 for any other colour. */
	public int getColorIndex(String color) {
		if (color == null) {
			return 0;
		}
		// Checked blue, yellow, orange, red, so text naming several colours gets the first match.
		if (color.contains("蓝")) {
			return 1;
		}
		if (color.contains("黄")) {
			return 2;
		}
		if (color.contains("橙")) {
			return 3;
		}
		if (color.contains("红")) {
			return 4;
		}
		return 0;
	}
}
