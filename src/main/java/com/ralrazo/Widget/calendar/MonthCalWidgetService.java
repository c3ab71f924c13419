/*
 * Holds the month widget's model in static fields, a MonthWidget and the displayed DateInfo, so
 * provider broadcasts and view building share one state. ensureMonthWidget lazily creates both for
 * today. showNextMonth and showPreviousMonth shift the date one month within 1900–2049, wrapping
 * at the ends, then rebuild the model and ask CalWidgetProvider to redraw. buildRemoteViews wires
 * the click intents and lets MonthViewHelper fill the views from the model. On API 26 and above,
 * the service goes to the foreground when created.
 */
package com.ralrazo.Widget.calendar;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.refresh.WidgetRefreshManager;

import java.util.UUID;

/**
 * 月历视图构建器
 */
public class MonthCalWidgetService extends IntentService
{
	/**
	 * Shared model. CalWidgetProvider.refreshAll nulls both fields to force a rebuild for today.
	 */
	public static MonthWidget monthWidget;
	public static DateInfo currentDate;	
	// 设置月历后的更新广播
	public static String updateAfterSettingsAction = "com.sampledev.monthcalwidget.APPWIDGET_UPDATE_AFTER_SETTINGS";
	/**
	 * Passed as the first option when the model is created in ensureMonthWidget.
	 */
	public static boolean needsRefresh = false;
	
	private final static String TAG = "MonthlyCalWidgetService";
	private static MonthViewHelper viewHelper;

	/**
	 * 缺省的构造函数
	 */
	public MonthCalWidgetService() {
		super(TAG);
	}
	
	@Override
	public void onCreate() 
	{
        super.onCreate();
        // Current milliseconds modulo 10000, so the id falls in 0–9999; a time ending in ...1234
        // gives 1234.
        final int updateNotificationId = (int) (System.currentTimeMillis() % 10000);
        // On API 26 and above the service is moved to the foreground with an empty notification
        // on the widgets' service channel.
        if (Build.VERSION.SDK_INT >= 26)
        {
        startForeground(updateNotificationId,new Notification.Builder(this, WidgetRefreshManager.createChannel(this)).build());
        }


    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }
	
	/**
	 * The date is set first, so a new model is created with it. The model is configured, dated,
	 * rebuilt and then loaded, in that order. If the model already exists but the date was null,
	 * only the date is reset to today. Exceptions are printed, not thrown.
	 */
	public static void ensureMonthWidget(Context context) 
	{
		try 
		{
			if (currentDate == null)
			{
				currentDate = com.nd.calendar.util.CalendarHelper.getToday();
			}
			if (monthWidget == null) 
			{
				monthWidget = new MonthWidget(context);
				monthWidget.setOptions(needsRefresh, true, true, true, 0);
				monthWidget.setDate(currentDate);
				Log.v("Tomas","mcm = "+monthWidget);
				if (monthWidget != null)
				{
					monthWidget.rebuild();
					monthWidget.load(context);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
    /**
     * 确保月历数据已初始化
     */
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// Runs on the IntentService worker thread, building the shared model if refreshAll or
		// startup left it null.
		ensureMonthWidget(this);
	}
	
	

	/**
	 * 下个月
	 */
	public static void showNextMonth(Context con) 
	{
		// Paging is ignored until ensureMonthWidget has created both the model and the date.
		if (monthWidget == null || currentDate == null) return;
		// nextMonth mutates currentDate in place and returns that same object.
		DateInfo tempDate2 = nextMonth();
		monthWidget.setDate(tempDate2);
		monthWidget.rebuild();
		CalWidgetProvider.updateMonthWidgets(con);
	}

	/**
	 * 上个月
	 */
	public static void showPreviousMonth(Context con) 
	{
		if (monthWidget == null || currentDate == null) return;
		DateInfo tempDate = previousMonth();
		monthWidget.setDate(tempDate);
		monthWidget.rebuild();
		CalWidgetProvider.updateMonthWidgets(con);
	}

	/**
	 * 下一个月日期（定义了1900-2049年月份切换范围）
	 */
	private static DateInfo nextMonth()
	{
		if (currentDate == null) 
		{
			return null;
		}
		// Only month and year change; the day field is left as it was. Examples: 12/2049 becomes
		// 1/1900, 12/2023 becomes 1/2024, and 5 becomes 6 in the same year.
		if (currentDate.month == 12) 
		{
			if (currentDate.year < 2049) 
			{
				currentDate.year += 1;
			}
			else 
			{
				currentDate.year = 1900;
			}
			currentDate.month = 1;
		}
		else 
		{
			currentDate.month += 1;
		}
		return currentDate;
	}

	
	/**
	 * 取上一个月（定义了1900-2049年月份切换范围）
	 */
	private static DateInfo previousMonth() 
	{
		if (currentDate == null) 
		{
			return null;
		}
		// Mirror of nextMonth: 1/1900 wraps to 12/2049, January of any other year goes to December
		// of the previous year, and other months just decrement.
		if (currentDate.month == 1) 
		{
			if (currentDate.year > 1900) 
			{
				currentDate.year -= 1;
			}
			else 
			{
				currentDate.year = 2049;
			}
			currentDate.month = 12;
		}
		else 
		{
			currentDate.month -= 1;
		}
		return currentDate;
	}
	
	/**
	 * Build the RemoteView, to be shown on the Home screen Wigdet
	 */
	public static RemoteViews buildRemoteViews(Context context, int layoutResourceId, String providerName_, int appWidgetId) 
	{
		// A new RemoteViews is made on every call. If any class lookup below fails, the remaining
		// bindings are skipped, but the views are still returned and filled.
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutResourceId);
		try 
		{
			// The page buttons broadcast to the provider class that requested these views, so that
			// provider's onReceive handles the paging.
			bindBroadcastClick(context, views, MonthCalWidgetBaseProvider.ACTION_NEXT_MONTH, R.id.nextmonth, providerName_);
			bindBroadcastClick(context, views, MonthCalWidgetBaseProvider.ACTION_PREV_MONTH, R.id.prevmonth, providerName_);
			// Each of the six week rows opens the main activity with this widget's id.
			bindActivityClick(context, views, R.id.week1ll, MonthCalWidgetBaseProvider.mainActivityName, appWidgetId);
			bindActivityClick(context, views, R.id.week2ll, MonthCalWidgetBaseProvider.mainActivityName, appWidgetId);
			bindActivityClick(context, views, R.id.week3ll, MonthCalWidgetBaseProvider.mainActivityName, appWidgetId);
			bindActivityClick(context, views, R.id.week4ll, MonthCalWidgetBaseProvider.mainActivityName, appWidgetId);
			bindActivityClick(context, views, R.id.week5ll, MonthCalWidgetBaseProvider.mainActivityName, appWidgetId);
			bindActivityClick(context, views, R.id.week6ll, MonthCalWidgetBaseProvider.mainActivityName, appWidgetId);
			
			bindActivityClick(context, views, R.id.addtask, MonthCalWidgetBaseProvider.setTaskActivityName, appWidgetId);
			bindActivityClick(context, views, R.id.notasks, MonthCalWidgetBaseProvider.setTaskActivityName, appWidgetId);
			bindActivityClick(context, views, R.id.tasks, MonthCalWidgetBaseProvider.taskListActivityName, appWidgetId);
			
		}
		catch (ClassNotFoundException cnfe) 
		{
			
		}
		// The month grid is drawn only once ensureMonthWidget has produced a model; otherwise only
		// the click bindings are set.
		if (monthWidget != null) 
		{
			viewHelper = new MonthViewHelper(monthWidget); 
			viewHelper.bindViews(context, views);
		}
		return views;
	}
	
	
	/**
	 * Uses request code 0 and no flags. The PendingIntent is therefore identified by component and
	 * action alone, and is shared by every widget of that provider.
	 */
	private static void bindBroadcastClick(Context context,RemoteViews views,String broadcastAction, int btnId, String className)
			throws ClassNotFoundException
	{
		Intent intent = new Intent(context, Class.forName(className));
		intent.setAction(broadcastAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(btnId, pendingIntent);
		}


	
private static void bindActivityClick(Context context, RemoteViews views, int layoutId,String className,int widgetId) throws ClassNotFoundException
{
	Intent newIntent = new Intent(context, Class.forName(className));
	newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	//ACTION相同时，表示Intent主要描述是一样的。
	if(className.equals(MonthCalWidgetBaseProvider.mainActivityName))
	{
		// A random UUID makes each action distinct. Every row and every widget gets its own
		// PendingIntent carrying its own widget id, rather than FLAG_UPDATE_CURRENT merging them.
		newIntent.setAction("show_calendar" + CalWidgetProvider.monthSuffix + UUID.randomUUID().toString());
	}
	else
	{
		if (layoutId == R.id.notasks) 
		{
			// A fixed action such as "com.ralrazo.UI.calendar.UICalendarSetTaskAty_notasks_month"
			// is shared by all month widgets. With FLAG_UPDATE_CURRENT, the widget id from the
			// last build is the one every widget carries.
			newIntent.setAction(className + CalWidgetProvider.noTasksSuffix + CalWidgetProvider.monthSuffix);
		}
		else 
		{
			// The add-task and task-list clicks also use fixed actions. Like the no-tasks case,
			// their widget id extra is replaced on each build.
			newIntent.setAction(className + CalWidgetProvider.monthSuffix);
		}
	}
	// NEW_TASK is required when starting an activity from a non-activity context. CLEAR_TASK
	// replaces whatever task the activity already had.
	newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0/*Request code*/, newIntent,PendingIntent.FLAG_UPDATE_CURRENT); 
	views.setOnClickPendingIntent(layoutId, pendingIntent);
}

	
	


      
}
