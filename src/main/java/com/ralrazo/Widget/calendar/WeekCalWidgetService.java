/*
 * Holds the week widget's static state. currentDate is the anchor day shown, and weekDates is a
 * 42-cell grid of the anchor's month padded with days from neighbouring months. Handling an intent
 * registers a time-change receiver once, resets the anchor to today, fills the grid and reloads
 * the task order list. advanceWeek and retreatWeek move the anchor seven days across month and
 * year ends before CalWidgetProvider redraws. buildRemoteViews binds clicks, delegates drawing the
 * week and tasks to WidgetHelper, and then drops weekDates.
 */
package com.ralrazo.Widget.calendar;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.nd.calendar.module.TaskLoader;
import com.nd.calendar.util.CalendarHelper;

import java.util.UUID;

/**
 * 构建周历信息
 * 
 */
public class WeekCalWidgetService extends IntentService 
{

	public static DateInfo currentDate;
	/**
	 * Rebuilt by fillWeekDates and set to null after each buildRemoteViews call.
	 */
	public static CalDateInfo[] weekDates;
	private static boolean sundayFirst = false;
	private static WidgetHelper widgetHelper;
	public WeekCalWidgetService() 
	{
		super("WidgetCalendarService");
	}

	/**
	 * Static, so registration is done once per process rather than once per service instance.
	 */
	private static SysTimeChangeReceiver timeReceiver = null;
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        // The receiver is registered on the application context and stays registered after this service stops.
    }
    
	/**
	 * 获得星期一-日的日期信息(包含上月、本月、下月的日期)
	 */
	public static void fillWeekDates(DateInfo selectedDate)
	{ 
		// The cell for day 1 is index-1, where index is getDayOfWeek of day 1 adjusted below.
		// Example: if index is 3 in a 30-day month, cells 0–1 hold the previous month's last two
		// days, cells 2–31 hold days 1–30 and cells 32–41 hold next month's 1–10.
		try 
		{
			weekDates = new CalDateInfo[42];
			for (int idx = 0; idx < 42; idx++) 
			{
				weekDates[idx] = new CalDateInfo();
			}
			int count = CalendarHelper.getDaysInMonth(selectedDate.year, selectedDate.month);
			int day = selectedDate.day;
			// Temporarily moves the caller's date to day 1 to find its weekday; the original day
			// is restored after the loop.
			selectedDate.setDay(1);
			int index = CalendarHelper.getDayOfWeek(selectedDate);
			if (sundayFirst)
			{
				index += 1;
			} 
			else 
			{
				// 星期日按 7 处理
				index = index == 0 ? 7 : index;
			}
			// An index of 1 becomes 8, so a month starting there gets a full week of the previous
			// month before day 1, in cells 0–6.
			index = index==1 ? 8 : index;
			if (weekDates != null) 
			{
				int weekLen = weekDates.length;
				for (int i = 0; i < weekLen; i++) 
				{
					CalDateInfo element = weekDates[i];
					if (element == null) return;
					element.setSelected(false);
					if ((index - 1 <= i) && (i < count + (index - 1))) 
					{
						element.year = selectedDate.year;
						element.month = selectedDate.month;
						// Cell i maps to day i-index+2. With index 3, cell 2 is day 1 and cell 31
						// is day 30.
						element.day = i - index + 2;// 由数组下标换算出具体日期值
						element.hour = selectedDate.hour;
						element.minute = selectedDate.minute;
					}
					else 
					{
						element.hour = selectedDate.hour;
						element.minute = selectedDate.minute;
						if (i < (index - 1)) 
						{
							int num = (index - 1) - i;
							element.year = selectedDate.month == 1? (selectedDate.year - 1): selectedDate.year;
							element.month = selectedDate.month == 1 ? 12: (selectedDate.month - 1);
							// num counts back from day 1. Cell index-2 gets the previous month's
							// last day, and a January anchor uses December of the prior year.
							element.day = CalendarHelper.getDaysInMonth(element.year, element.month) - (num - 1);
						}
						else if (i >= (count + (index - 1))) 
						{
							element.year = selectedDate.month == 12 ? selectedDate.year + 1: selectedDate.year;
							element.month = selectedDate.month == 12 ? 1: (selectedDate.month + 1);
							// The first cell after the month's last day is day 1 of the next
							// month. A December anchor rolls to January of the next year.
							element.day = i - (count + (index - 1)) + 1;
						}
					}
				}
				selectedDate.setDay(day);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		try
		{
			// The order matters: each handled intent resets the anchor to today, so any paged-to
			// week is discarded before tasks reload.
			registerTimeReceiver();
			initWeek(this);
			updateTaskView(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}


	}
	
	private void updateTaskView(Context con) 
	{
		CalendarController.getInstance(con).getTaskOrderList().reload();
	}
	
	/**
	 * 加载日期范围内的事件
	 * @param taskLoader 任务加载器
	 * @param selectItems 日期集合
	 */
	public static void loadTaskRange(TaskLoader taskLoader, CalDateInfo[] selectItems)
	{
		try 
		{
			// The shared task list is cleared first. Tasks are then loaded from the first cell's
			// month through the last cell's month. An empty array throws on index 0 and is caught.
			WidgetHelper.taskList.clear();
			taskLoader.loadTasks(selectItems[0].year, selectItems[0].month, selectItems[selectItems.length -1].year,selectItems[selectItems.length -1].month,  WidgetHelper.taskList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化周历，仅在初始化使用
	 * @param con 上下文环境
	 */
	public static void initWeek(Context con) 
	{
		currentDate = CalendarHelper.getToday();
		fillWeekDates(currentDate);
	}

	/**
	 * 显示下周
	 */
	public static void showNextWeek(Context con) 
	{
		// Paging before any build starts from today rather than failing on a null date.
		if (currentDate == null) 
		{
			currentDate = CalendarHelper.getToday();
		}
		advanceWeek();
		CalWidgetProvider.updateWeekWidgets(con);
	}

	/**
	 * 显示上周
	 */
	public static void showPreviousWeek(Context con) 
	{
		if (currentDate == null) 
		{
			currentDate = CalendarHelper.getToday();
		}
		retreatWeek();
		CalWidgetProvider.updateWeekWidgets(con);
	}

	/**
	 * 推进一周时间，处理和显示月份和年份
	 */
	private static void advanceWeek() 
	{
		// Example: the 28th of a 31-day month plus 7 exceeds 31, so the day becomes 7-(31-28)=4 in
		// the next month. From the 30th of December, the result is January 6 of the next year. The
		// 24th becomes the 31st in the same month.
		int monthMax = CalendarHelper.getDaysInMonth(currentDate.year, currentDate.month);
		
		//monthMax 为当月天数，超出时切换到下个月
		int movePos = 7;
		if (currentDate.day + movePos > monthMax) 
		{
			//取余数
			int  day = movePos - (monthMax - currentDate.day);
			currentDate.setDay(day);
			if (currentDate.month == 12) 
			{
				currentDate.month = 1;
				currentDate.year = currentDate.year + 1;
			}
			else 
			{
				currentDate.setMonth(currentDate.month + 1);
			}
		}
		else
		{
			//day=day+7
			currentDate.day = currentDate.day +movePos;
		}
	}

	/**
	 * 回退一周时间，处理和显示月份和年份
	 */
	private static void retreatWeek() 
	{
		// Example: the 3rd minus 7 is -4, so the month steps back. A 28-day previous month gives
		// subDay 7-3=4 and a new day of 24. From the 7th, the day becomes 0, which lands on the
		// previous month's last day.
		int day = currentDate.day -7;
		if (day <= 0) 
		{
			if (currentDate.month == 1) 
			{
				currentDate.month = 12;
				currentDate.year = currentDate.year - 1;
			}
			else 
			{
				currentDate.setMonth(currentDate.month - 1);
			}
			int maxDay = CalendarHelper.getDaysInMonth(currentDate.year, currentDate.month);
			int subDay = 7 - currentDate.getDay();
			currentDate.setDay(maxDay - subDay);
		}
		else 
		{
			currentDate.day = currentDate.day -7;
		}
	}
	
	
	public static RemoteViews buildRemoteViews(Context context, int layoutResourceId, String providerName_, int appWidgetId) 
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutResourceId);
		try 
		{
			bindBroadcastClick(context, views, WeekCalWidgetBaseProvider.ACTION_NEXT_MONTH, R.id.nextWeek, providerName_);//翻页
			bindBroadcastClick(context, views, WeekCalWidgetBaseProvider.ACTION_PREV_MONTH, R.id.preWeek, providerName_);	//翻页
			
			bindActivityClick(context, views, R.id.clickLayout, WeekCalWidgetBaseProvider.mainActivityName, appWidgetId);	//跳转界面					
			bindActivityClick(context, views, R.id.calendarAddEvent, WeekCalWidgetBaseProvider.setTaskActivityName, appWidgetId);
			bindActivityClick(context, views, R.id.notasks, WeekCalWidgetBaseProvider.setTaskActivityName, appWidgetId);
			bindActivityClick(context, views, R.id.tasks, WeekCalWidgetBaseProvider.taskListActivityName, appWidgetId);
		}
		catch (ClassNotFoundException cnfe) {}
		// A new helper is created for every build. The week and task views are drawn only when an
		// anchor date exists.
		widgetHelper = new WidgetHelper(context);
		if (currentDate != null) 
		{
			widgetHelper.bindWeek(context, views, currentDate);
			widgetHelper.bindViews(context, views);
			// The grid is dropped after each build; the next fillWeekDates call recreates it.
			weekDates = null;
		}
		return views;
	}
	
	private static void bindBroadcastClick(Context context,RemoteViews views,String broadcastAction, int btnId, String className)
			throws ClassNotFoundException
	{
		Intent intent = new Intent(context, Class.forName(className));
		intent.setAction(broadcastAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(btnId, pendingIntent);
		}
		
	private static void bindActivityClick(Context context, RemoteViews views, int layoutId,String className, int widgetId) throws ClassNotFoundException
	{
		Intent newIntent = new Intent(context, Class.forName(className));
		newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);	
		if(className.equals(WeekCalWidgetBaseProvider.mainActivityName))
		{
			// A random UUID makes the action unique, so each widget's main-calendar click keeps
			// its own widget id extra instead of being overwritten by FLAG_UPDATE_CURRENT.
			newIntent.setAction("show_calendar"+ CalWidgetProvider.weekSuffix+ UUID.randomUUID().toString());
		}
		else
		{
			if (layoutId == R.id.notasks) 
			{
				newIntent.setAction(className + CalWidgetProvider.noTasksSuffix + CalWidgetProvider.weekSuffix);
			}
			else 
			{
				newIntent.setAction(className + CalWidgetProvider.weekSuffix);
			}

		}
		// NEW_TASK is required when starting from a non-activity context, and CLEAR_TASK starts
		// the target in a fresh task.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0/*Request code*/, newIntent,PendingIntent.FLAG_UPDATE_CURRENT); 
		views.setOnClickPendingIntent(layoutId, pendingIntent);
	}

	
	 /**
     * 注册系统时钟更新广播接收器
     */
    private void registerTimeReceiver()
    {
    	// TIME_TICK is delivered only to receivers registered at runtime, so this cannot be
    	// declared in the manifest. The receiver is registered once, on the application context.
    	if (timeReceiver != null)
    	{
    		return;
    	}
    	timeReceiver = new SysTimeChangeReceiver();
    	IntentFilter filter = new IntentFilter();
		// TIME_TICK arrives once a minute. The other three actions cover manual clock, zone and
		// date changes.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);//系统时区改变时
		filter.addAction(Intent.ACTION_TIME_CHANGED);//系统时间已经更改时
		filter.addAction(Intent.ACTION_DATE_CHANGED);//系统日期已经更改时
		filter.setPriority(20);
		//注册
		getApplicationContext().registerReceiver(timeReceiver, filter);
    }

}
