/*
 * Copies a MonthWidget's title, 42 day cells and task count into a month widget's RemoteViews.
 * Cells stay null until MonthWidget.rebuild has run, and null cells are skipped. The task count is
 * whatever MonthWidget.load last copied.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.UI.R;

/**
 * 把 MonthWidget 的 42 格填进月历插件的布局（格子 id 为 month_day_0..41）。
 */
public class MonthViewHelper {

	private final MonthWidget month;

	public MonthViewHelper(MonthWidget month) {
		this.month = month;
	}

	public void bindViews(Context context, RemoteViews views) {
		views.setTextViewText(R.id.month_title, month.getDate().year + "年" + month.getDate().month + "月");
		String pkg = context.getPackageName();
		for (int i = 0; i < 42; i++) {
			CalDateInfo cell = month.cells[i];
			if (cell == null) {
				continue;
			}
			// Cell views are looked up by name at run time, month_day_0 to month_day_41, so the
			// layout must define all 42 ids in grid order.
			int id = context.getResources().getIdentifier("month_day_" + i, "id", pkg);
			views.setTextViewText(id, cell.day + "\n" + month.labels[i]);
			// Comparing the month alone is enough, because a leading or trailing cell always comes
			// from the neighbouring month, e.g. December or February cells around a January grid.
			boolean inMonth = cell.month == month.getDate().month;
			views.setTextColor(id, inMonth ? Color.WHITE : Color.GRAY);
			views.setInt(id, "setBackgroundColor", cell.isSelected() ? 0x66FF6600 : Color.TRANSPARENT);
		}
		// Exactly one of tasks and notasks is visible at a time.
		boolean hasTasks = !month.tasks.isEmpty();
		views.setViewVisibility(R.id.tasks, hasTasks ? View.VISIBLE : View.GONE);
		views.setViewVisibility(R.id.notasks, hasTasks ? View.GONE : View.VISIBLE);
		if (hasTasks) {
			views.setTextViewText(R.id.tasks, month.tasks.size() + "个事件");
		}
	}
}
