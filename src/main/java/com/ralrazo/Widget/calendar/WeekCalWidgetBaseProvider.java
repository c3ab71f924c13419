/*
 * Base provider for week-calendar widgets. Its lifecycle callbacks record the enabled state, start
 * WeekCalWidgetService (which recomputes the current week and reloads tasks), and start or stop
 * WidgetStatistics. onReceive handles the page clicks bound by
 * WeekCalWidgetService.buildRemoteViews, moving the displayed week by seven days and redrawing.
 */
package com.ralrazo.Widget.calendar;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.util.DensityUtils;

public abstract class WeekCalWidgetBaseProvider extends CalWidgetProvider {



	private final static String baseClassName = WeekCalWidgetBaseProvider.class.getName();
	
	private Context appContext;
	/**
	 * The concrete subclass's name. It is sent to the service under descendantKey and used to
	 * create WidgetStatistics.
	 */
	private String providerName = getClass().getName();
	private String descendantKey = "WEEK_Descendant";
	

	/**
	 * Set only in onUpdate on this instance. A provider receiving onDisabled may therefore hold
	 * null, which the check there allows for.
	 */
	private WidgetStatistics statistics;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Saves enabled on every update as well as in onEnabled, so the flag is restored even if
		// onEnabled was missed.
		saveWidgetState(true, context);
		statistics = new WidgetStatistics(providerName);
		statistics.start(context);
		startWeekService(context);
	}
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onEnabled(Context context) 
	{
		super.onEnabled(context);
		appContext = DensityUtils.getApplicationContext(context);
		startWeekService(appContext);
		saveWidgetState(true, context);
	}
	
	@Override
	public void onDisabled(Context context) 
	{
		// Clearing the date makes the next updateWidgets call rebuild the week from today.
		WeekCalWidgetService.currentDate = null;
		restartWeekService(context);
		if (statistics != null)
		{
			statistics.stop(context);
		}
		saveWidgetState(false, context);
		super.onDisabled(context);
	}
	
	private void startWeekService(Context context) 
	{
		Intent serviceIntent = new Intent(context, WeekCalWidgetService.class);
		serviceIntent.putExtra(descendantKey, providerName);
		try 
		{
			// Failures such as a refused background start are printed and uploaded, and do not
			// abort the lifecycle callback.
			context.startService(serviceIntent);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			CrabSDK.uploadException(e);
		}
	}
	
	private void restartWeekService(Context context) 
	{
		Intent serviceIntent = new Intent(context, WeekCalWidgetService.class);
		serviceIntent.putExtra(descendantKey, providerName);
		try 
		{
			context.startService(serviceIntent);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			CrabSDK.uploadException(e);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// super handles the refresh broadcasts first, then this method handles the week paging.
		super.onReceive(context, intent);
		try 
		{
			if (intent != null)
			{
				String act = intent.getAction();
				// Despite their month names, these are the actions the week view's page buttons
				// send. Both directions log event 420001. A null action throws here and is caught.
				if (act.equals(ACTION_NEXT_MONTH)) 
				{
					Analytics.submitEvent(context, 420001);
					WeekCalWidgetService.showNextWeek(context);
				}
				else if (act.equals(ACTION_PREV_MONTH)) 
				{
					Analytics.submitEvent(context, 420001);
					WeekCalWidgetService.showPreviousWeek(context);
				}
				
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		
	}
	
	
}
