/*
 * Creates a NewsCard for a style; every style goes through the same constructor.
 */
package com.ralrazo.UI.news.card;

import android.content.Context;

/**
 * 按卡片样式创建资讯卡片
 */
public class NewsCardFactory {

	public static NewsCard create(Context context, int style) {
		return new NewsCard(context, style);
	}
}
