/*
 * Declares the 4x2 week widget; its only own behavior is reporting widget type 0 to
 * WeekCalWidgetBaseProvider.
 */
package com.ralrazo.Widget.calendar;

/**
 * 4x2 周历插件
 */
public class WeekCalWidgetProvider_4x2 extends WeekCalWidgetBaseProvider {

	@Override
	protected int getWidgetType() {
		return 0;
	}
}
