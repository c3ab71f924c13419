/*
 * A month-calendar provider that keeps the enabled state and statistics in step with widgets being
 * added or removed. onUpdate and onEnabled store the enabled state, and onUpdate also starts
 * statistics on every update. onDisabled stops statistics, clears the month state held in
 * MonthCalWidgetService's static fields, stores the disabled state and only then calls super. The
 * page buttons send an event, make sure the month widget exists and then show the next or the
 * previous month.
 */
package com.ralrazo.Widget.calendar;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.analytics.Analytics;

/**
 * 月历插件：放上桌面时建好月历并开始统计，翻页按钮翻到下个月或上个月。
 */
public abstract class MonthCalWidgetBaseProvider extends CalWidgetProvider {

	/**
	 * The runtime class name, so each concrete subclass keeps its own statistics.
	 */
	private final String providerName = getClass().getName();

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		saveWidgetState(true, context);
		new WidgetStatistics(providerName).start(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		saveWidgetState(true, context);
	}

	@Override
	public void onDisabled(Context context) {
		new WidgetStatistics(providerName).stop(context);
		MonthCalWidgetService.currentDate = null;
		MonthCalWidgetService.monthWidget = null;
		saveWidgetState(false, context);
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super runs first, so the base class handles every intent before the page actions are
		// checked.
		super.onReceive(context, intent);
		if (intent == null) {
			return;
		}
		String act = intent.getAction();
		if (ACTION_NEXT_MONTH.equals(act)) {
			Analytics.submitEvent(context, 420101);
			// ensureMonthWidget runs before paging because onDisabled may have set monthWidget to
			// null.
			MonthCalWidgetService.ensureMonthWidget(context);
			MonthCalWidgetService.showNextMonth(context);
		} else if (ACTION_PREV_MONTH.equals(act)) {
			Analytics.submitEvent(context, 420101);
			MonthCalWidgetService.ensureMonthWidget(context);
			MonthCalWidgetService.showPreviousMonth(context);
		}
	}
}
