/*
 * Declares the 4x4 month widget; its only own behavior is reporting widget type 1 to
 * MonthCalWidgetBaseProvider.
 */
package com.ralrazo.Widget.calendar;

/**
 * 4x4 月历插件
 */
public class MonthCalWidgetProvider_4x4 extends MonthCalWidgetBaseProvider {

	@Override
	protected int getWidgetType() {
		return 1;
	}
}
