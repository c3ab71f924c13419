/*
 * Reads the tip page flags from SettingsStore; -1 marks a city with no stored page.
 */
package com.ralrazo.UI.detail.data;

import android.content.Context;

import com.nd.calendar.common.SettingsStore;

/**
 * 提示详情的男女页状态。DetailTipAty 翻页时记下 "tip_sex"（最后一次的页）和 "tip_sex:城市代码"。
 */
public class ImageCacheChecker {

	/** 这个城市的提示页翻看过 */
	public static boolean isDisplayed(Context context, String cityCode) {
		return SettingsStore.getInstance(context).getInt("tip_sex:" + cityCode, -1) != -1;
	}

	/** 记下的页：0 女，1 男；这一项没有记过时用最后一次的页 */
	public static int getState(Context context, String key) {
		SettingsStore prefs = SettingsStore.getInstance(context);
		// Falls back from the city key to the global "tip_sex", then to 0. For example, a city
		// never flipped, after another city was left on 1, gives 1.
		return prefs.getInt("tip_sex:" + key, prefs.getInt("tip_sex", 0));
	}
}
