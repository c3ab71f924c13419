/*
 * Keeps the calendar screen's title bar in step with the selected date: it writes the year-month
 * heading and shows the back-to-today button only when another day is selected.
 */
package com.ralrazo.UI.huangli;

import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.view.calendar.CalendarController;

/**
 * 日历页面与标题栏之间的联系：选中日期变化时更新年月标题，不是今天时显示"今"按钮。
 */
public class CalendarHelper {

	private final UICalendarHuLiInfoAty activity;
	private final CalendarController controller;

	public CalendarHelper(UICalendarHuLiInfoAty activity, CalendarController controller) {
		this.activity = activity;
		this.controller = controller;
	}

	/** 两个日期不是同一天；other 为 null 时（没有可比的日期）为 false。 */
	public static boolean isDifferentDay(DateInfo date, DateInfo other) {
		// other must be non-null to count as different; for example, the 3rd against the 4th gives
		// true, and any date against null gives false.
		return other != null && date.compareByDay(other) != 0;
	}

	public UICalendarHuLiInfoAty getActivity() {
		return activity;
	}

	public void onDateChanged(DateInfo date) {
		((TextView) activity.findViewById(R.id.calendar_year_month)).setText(date.year + "年" + date.month + "月");
		// INVISIBLE rather than GONE keeps the button's space, so the title bar does not shift
		// when it appears.
		activity.findViewById(R.id.calendar_today).setVisibility(date.isToday() ? View.INVISIBLE : View.VISIBLE);
	}
}
