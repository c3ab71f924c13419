/*
 * Draws the week widget: it picks the seven-day row of WeekCalWidgetService.weekDates that holds a
 * date, labels each day through MonthWidget.getLabel and toggles the task count views. taskList is
 * static and shared; MonthWidget.load copies from it.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 周历插件的绘制：当前日期所在的一周（格子 id 为 week_day_0..6）和事件。
 */
public class WidgetHelper {

	/** 周历显示范围内的事件 */
	public static List<Object> taskList = new ArrayList<Object>();

	public WidgetHelper(Context context) {
	}

	/** 画出 date 所在的一周 */
	public void bindWeek(Context context, RemoteViews views, DateInfo date) {
		// weekDates is filled only while it is still null, so a later call with another date
		// reuses the earlier fill.
		if (WeekCalWidgetService.weekDates == null) {
			WeekCalWidgetService.fillWeekDates(date);
		}
		CalDateInfo[] dates = WeekCalWidgetService.weekDates;
		int row = 0;
		// The row is the index of the matching day divided by 7, e.g. a match at 9 gives row 1,
		// cells 7 to 13. With no match the row stays 0.
		for (int i = 0; i < dates.length; i++) {
			if (dates[i].compareByDay(date) == 0) {
				row = i / 7;
				break;
			}
		}
		views.setTextViewText(R.id.week_title, date.year + "年" + date.month + "月");
		String pkg = context.getPackageName();
		for (int i = 0; i < 7; i++) {
			CalDateInfo cell = dates[row * 7 + i];
			int id = context.getResources().getIdentifier("week_day_" + i, "id", pkg);
			// Lunar and festival labels are always on here, independent of the month widget's
			// options.
			views.setTextViewText(id, cell.day + "\n" + MonthWidget.getLabel(cell, true, true));
			views.setInt(id, "setBackgroundColor", cell.isToday() ? 0x66FF6600 : Color.TRANSPARENT);
		}
	}

	/** 事件：有事件时显示数目，没有时显示“添加事件” */
	public void bindViews(Context context, RemoteViews views) {
		boolean hasTasks = !taskList.isEmpty();
		views.setViewVisibility(R.id.tasks, hasTasks ? View.VISIBLE : View.GONE);
		views.setViewVisibility(R.id.notasks, hasTasks ? View.GONE : View.VISIBLE);
		if (hasTasks) {
			views.setTextViewText(R.id.tasks, taskList.size() + "个事件");
		}
	}
}
