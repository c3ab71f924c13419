/*
 * Adds the tip key, text, image and gender options to the shared detail fields, and builds display
 * and share text from them.
 */
package com.ralrazo.UI.detail.tip;

import android.content.Context;

import com.ralrazo.UI.detail.TipOption;
import com.ralrazo.UI.detail.data.DetailBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示详情（DetailParser.parse）。
 */
public class TipData extends DetailBase {
	public String key = "";
	public String text = "";
	public String imageUrl = "";
	private List<TipOption> options = new ArrayList<TipOption>();

	public String getKey() {
		return key;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<TipOption> getOptions() {
		return options;
	}

	/** 提示文字；withCity 时前面带城市名 */
	public CharSequence getTipText(Context context, boolean withCity) {
		// For example, city "A" and text "B" give "A：B" with a full-width colon.
		return withCity ? cityName + "：" + text : text;
	}

	/** 分享的文字：提示加上天气与温度 */
	public CharSequence getShareText(Context context, boolean withCity) {
		// Appends weather and temperature in full-width parentheses after the tip text.
		return getTipText(context, withCity) + "（" + weather + " " + temperature + "）";
	}
}
