/*
 * Lets a news list inside a weather card hand its scroll listener and item-click listener to the
 * caller.
 */
package com.ralrazo.UI.weather.view.listener;

import android.widget.AbsListView;

/**
 * 天气卡片里的资讯列表：滚动与点击监听
 */
public interface WeatherCardList {
	AbsListView.OnScrollListener getOnScrollListener();

	ItemClickListener getOnItemClickListener();
}
