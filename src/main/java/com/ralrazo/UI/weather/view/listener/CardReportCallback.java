/*
 * A single report hook that takes a card style, a position and a label.
 */
package com.ralrazo.UI.weather.view.listener;

/**
 * 资讯卡片点击统计回调
 */
public interface CardReportCallback {
	void onReport(int style, int position, String label);
}
