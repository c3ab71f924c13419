/*
 * Builds a lunar month-and-day label from CalendarHelper's lunar info. A missing month name
 * returns an empty string rather than text containing null.
 */
package com.ralrazo.UI.tools;

import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;

/**
 * 日期的显示文字。
 */
public class DateLabels {

	/** 公历日期的农历月日，如 "冬月廿四" */
	public static String getLunarText(DateInfo date) {
		LunarInfo info = CalendarHelper.getInstance().getLunarInfo(date);
		if (info.getMonthname() == null) {
			return "";
		}
		return info.getMonthname() + "月" + info.getDayname();
	}
}
