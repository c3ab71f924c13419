/*
 * Base widget provider for the week and month calendars. When it receives a refresh broadcast, it
 * redraws every placed instance of both concrete providers, using RemoteViews built by
 * WeekCalWidgetService or MonthCalWidgetService. It also submits at most one analytics event per
 * day for each widget kind that is stored as enabled. The widgets' shared model lives in the
 * services' static fields; refreshAll can null those fields so that updateWidgets rebuilds them
 * for today. Subclasses report their kind through getWidgetType, which the constructor calls.
 * saveWidgetState uses that kind to store 1 or 0.
 */
package com.ralrazo.Widget.calendar;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.DensityUtils;

/**
 * 控制月历和周历窗口的刷新及广播接收，并统计用户启用过的widget。
 */
public abstract class CalWidgetProvider extends AppWidgetProvider 
{
	/**
	 * 下个月按钮点击广播事件
	 */
	public static String ACTION_NEXT_MONTH = "com.ralrazo.Widget.calendar.ACTION_NEXT_MONTH";
	/**
	 * 上个月按钮点击广播事件
	 */
	public static String ACTION_PREV_MONTH = "com.ralrazo.Widget.calendar.ACTION_PREV_MONTH";
	
	/**
	 * Activity opened by the calendar-body clicks. The services compare class names against it to
	 * decide whether to give the click intent an action that is unique on every build.
	 */
	public static String mainActivityName = "com.ralrazo.UI.UIMainActivity";
	
	public static String setTaskActivityName = "com.ralrazo.UI.calendar.UICalendarSetTaskAty";
	public static String taskListActivityName = "com.ralrazo.UI.calendar.UICalendarTaskListAty";
	
	/**
	 * Suffixes appended to click-intent actions. They keep week, month and no-tasks clicks from
	 * resolving to the same PendingIntent.
	 */
	public static String weekSuffix = "_week";
	public static String monthSuffix = "_month";
	public static String noTasksSuffix = "_notasks";
	
	
	private final String providerClassName = getClass().getName();
	/**
	 * Resolved to ComponentNames in updateWidgets. As a result, refreshAll always redraws these
	 * two concrete classes, whichever subclass received the broadcast.
	 */
	private static final String weekProviderName = WeekCalWidgetProvider_4x2.class.getName();
	private static final String monthProviderName = MonthCalWidgetProvider_4x4.class.getName();
	public static int WEEK_TYPE = 1;
	public static int MONTH_TYPE = 2;
	protected int widgetType = 0;
	/**
	 * Stored value 1 means the widget kind is enabled. submitStatistics reads these same keys as
	 * literals.
	 */
	private static final String[] widgetPrefKeys = {"widgetWeekCal4x2", "widgetMonthCal4x4"};
	private Context context;
	/**
	 * Background transparency percent. It stays -1 until a ref_action 12 broadcast arrives, and -1
	 * is also what it becomes when that broadcast lacks ref_alpha.
	 */
	public static int alpha = -1;
	public CalWidgetProvider() 
	{
		// The abstract call runs before subclass field initializers, so implementations must
		// return a constant rather than read their own fields.
		widgetType = getWidgetType();
	}

	/**
	 * 获取当前对象widget类型
	 * @return widget类型
	 */
    protected abstract int getWidgetType();
	/**
	 * With loadTask true, the cached dates and month model are dropped, so updateWidgets rebuilds
	 * both for today instead of keeping a paged-to month or week. Both kinds are redrawn either
	 * way, and the daily statistics are attempted for both.
	 */
	public static void refreshAll(Context con, boolean loadTask) 
	{
		if (loadTask) 
		{
			MonthCalWidgetService.currentDate = null;
			MonthCalWidgetService.monthWidget = null;
			WeekCalWidgetService.currentDate = null;
		}
		updateWidgets(con, weekProviderName, WEEK_TYPE);
		updateWidgets(con, monthProviderName, MONTH_TYPE);
		submitStatistics(con, "calendar_week_4x2");
		submitStatistics(con, "calendar_month_4x4");
	}
	
	/**
	 * Keeps the last reported date string under "statistics_"+name. An event fires only when that
	 * string differs from today's, the network is up and the matching enabled flag is 1. Example:
	 * week flag 1 with yesterday stored sends 420006 and stores today, so later calls the same day
	 * do nothing. Names other than the two shown send nothing.
	 */
	public static void submitStatistics(Context con, String name)
	{
		SharedPreferences pre = WidgetUtils.getPreferences(con, "widgeFileName");
		String key = "statistics_"+name;
		String start = pre.getString(key, "");
		String result = DensityUtils.getCurrentDateString();
		SharedPreferences dPre = WidgetUtils.getPreferences(con, "widgeFileName");
		int week = dPre.getInt("widgetWeekCal4x2", 0);
		int month = dPre.getInt("widgetMonthCal4x4", 0);
		if (!start.equals(result)) 
		{
			if (NetworkUtils.isNetworkAvailable(con))
			{
				if (key.equals("statistics_calendar_week_4x2"))
				{
					if (week == 1)
					{
						Log.d("TAG", "启动4x2");
						Analytics.submitEvent(con, 420006);
						// The date is saved only after submitting. A day with no network or a
						// disabled widget therefore leaves the key unchanged, and the next call
						// tries again.
						pre.edit().putString(key, result).commit();
					}

				}
				if (key.equals("statistics_calendar_month_4x4"))
				{
					if (month == 1)
					{
						Log.d("TAG", "启动4x4");
						Analytics.submitEvent(con, 420106);
						pre.edit().putString(key, result).commit();
					}
				}

			}

		}
	}
	
	protected void saveWidgetState(boolean enable, Context con) 
	{
		SharedPreferences settings = WidgetUtils.getPreferences(con, "widgeFileName");
		// Writes 1 when enabled and 0 when disabled. submitStatistics only reports a kind whose
		// value is 1.
		settings.edit().putInt(widgetPrefKeys[widgetType], enable?1:0).commit();
	}
	
	public static void updateWeekWidgets(Context con) 
	{
		updateWidgets(con, weekProviderName, WEEK_TYPE);
	}

	public static void updateMonthWidgets(Context con) 
	{
		updateWidgets(con, monthProviderName, MONTH_TYPE);

	}
	
	@Override
	public void onReceive(Context con, Intent intent) 
	{
		// super runs first, so standard widget broadcasts reach onUpdate, onEnabled and the others
		// before the refresh checks below.
		this.context = con;
		super.onReceive(con, intent);
		try
		{
			TimeService.ensureRunning(con);
			if (intent != null) 
			{
				// A null action makes the equals calls throw, and the catch below absorbs it. Such
				// intents get only super's handling.
				String action = intent.getAction();
				int ref_action = intent.getIntExtra("ref_action", -1);
				if (action.equals(WidgetStatistics.ACTION_UPDATE)) 
				{
					CalWidgetProvider.refreshAll(con, true);
				}
				else if (action.equals("com.ralrazo.appwidget.refresh") && ref_action == 11) 
				{
					refreshAll(con, true);
				}
				else if (action.equals("com.ralrazo.appwidget.refresh") && ref_action == 12) 
				{
					// The stored alpha is static, so every later build of either widget can see it
					// until another ref_action 12 broadcast replaces it.
					alpha = intent.getIntExtra("ref_alpha", -1);
					Log.d("ALPHA", "更新周历，月历背景透明度: "+alpha +"%");
					refreshAll(con, true);
				}
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Lazily initializes both services' state whatever the type, because either builder may be
	 * called. Then, for every widget id placed for providerName_, it pushes freshly built views.
	 * Any type other than WEEK_TYPE or MONTH_TYPE leaves the ids untouched.
	 */
	public static void updateWidgets(Context context, String providerName_, int type) 
	{
		if (WeekCalWidgetService.currentDate == null) 
		{
			WeekCalWidgetService.initWeek(context);
		}
		if (MonthCalWidgetService.currentDate == null) 
		{
			MonthCalWidgetService.ensureMonthWidget(context);
		}

		final ComponentName serviceComponent = new ComponentName(context,providerName_);
		AppWidgetManager app = AppWidgetManager.getInstance(context.getApplicationContext());
		final int[] appWidgetIds = WidgetUtils.getAppWidgetIds(context, serviceComponent);
		for (int id : appWidgetIds) 
		{
			if (type == WEEK_TYPE) 
			{
				app.updateAppWidget(id, WeekCalWidgetService.buildRemoteViews(context, R.layout.widget_canlendar_week_4x2, providerName_, id));
			}
			else if (type == MONTH_TYPE) 
			{
				app.updateAppWidget(id, MonthCalWidgetService.buildRemoteViews(context, R.layout.widget_month_4x4, providerName_, id));
			}

		}
		
	}
	
	


}
