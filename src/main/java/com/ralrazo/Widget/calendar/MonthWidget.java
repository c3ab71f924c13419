/*
 * Builds the data for the month widget. rebuild lays out 42 day cells, six weeks starting on the
 * configured first weekday, with a label for each cell. load snapshots the shared
 * WidgetHelper.taskList. The options set by setOptions and the date set by setDate are used only
 * on the next rebuild, so call rebuild after changing them. MonthViewHelper then reads cells,
 * labels, tasks and getDate.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;

import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 月历插件的数据：某月的 6 行 7 列共 42 格（含上月末和下月初），每格的农历或节日，以及当月的事件。
 */
public class MonthWidget {

	/**
	 * Filled by rebuild: index i is row i / 7 and column i % 7, and labels[i] belongs to cells[i].
	 */
	public final CalDateInfo[] cells = new CalDateInfo[42];
	public final String[] labels = new String[42];
	public final List<Object> tasks = new ArrayList<Object>();

	private DateInfo date = CalendarHelper.getToday();
	private boolean showLunar = true;
	private boolean showFestival = true;
	private boolean markToday = true;
	private int weekStart = 0;

	public MonthWidget(Context context) {
	}

	/**
	 * @param refresh     是否需要重新载入
	 * @param showLunar   格子下方显示农历
	 * @param showFestival 有节日时显示节日
	 * @param markToday   标出今天
	 * @param weekStart   每周第一天：0 周日，1 周一
	 */
	public void setOptions(boolean refresh, boolean showLunar, boolean showFestival, boolean markToday, int weekStart) {
		this.showLunar = showLunar;
		this.showFestival = showFestival;
		this.markToday = markToday;
		this.weekStart = weekStart;
	}

	public void setDate(DateInfo date) {
		this.date = new DateInfo(date);
	}

	public DateInfo getDate() {
		return date;
	}

	public boolean isMarkToday() {
		return markToday;
	}

	/** 按当前月份排出 42 格 */
	public void rebuild() {
		DateInfo first = new DateInfo(date.year, date.month, 1);
		// Number of days shown before the 1st, always 0 to 6: e.g. getDayOfWeek 3 with weekStart 1
		// gives (3 - 1 + 7) % 7 = 2, so cells 0 and 1 are from the previous month.
		int offset = (CalendarHelper.getDayOfWeek(first) - weekStart + 7) % 7;
		DateInfo start = CalendarHelper.addDays(first, -offset);
		// With an offset of at most 6 and a month of at most 31 days, 37 cells are the most one
		// month needs; the rest show the next month.
		for (int i = 0; i < 42; i++) {
			DateInfo d = CalendarHelper.addDays(start, i);
			CalDateInfo cell = new CalDateInfo();
			cell.year = d.year;
			cell.month = d.month;
			cell.day = d.day;
			// Only today's cell is marked, and only when markToday is set.
			cell.setSelected(markToday && d.isToday());
			cells[i] = cell;
			labels[i] = getLabel(d, showLunar, showFestival);
		}
	}

	/** 载入当月的事件（本应用未存事件时为空） */
	public void load(Context context) {
		// Clearing first makes repeated loads replace the list rather than append to it; the
		// result is a snapshot of WidgetHelper.taskList at call time.
		tasks.clear();
		tasks.addAll(WidgetHelper.taskList);
	}

	/** 格子下方的文字：节日，或农历日（初一显示月名） */
	static String getLabel(DateInfo d, boolean showLunar, boolean showFestival) {
		if (showFestival) {
			String festival = CalendarHelper.getInstance().getFestivals(d).trim();
			if (festival.length() > 0) {
				// Only the first space-separated festival name is kept under the day number.
				return festival.split(" ")[0];
			}
		}
		if (!showLunar) {
			return "";
		}
		DateInfo lunar = CalendarHelper.getInstance().solarToLunar(d);
		// A non-positive lunar month counts as no conversion result and gives an empty label.
		if (lunar.month <= 0) {
			return "";
		}
		return lunar.day == 1 ? CalendarHelper.getLunarMonthName(lunar) + "月" : CalendarHelper.getLunarDayName(lunar.day);
	}
}
