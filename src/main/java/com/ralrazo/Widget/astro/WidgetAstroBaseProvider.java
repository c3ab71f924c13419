/*
 * Shared base for the two astrology widgets. It turns incoming broadcasts into background redraws,
 * click handling and analytics, and records in preferences whether each widget type is active.
 * onReceive stores the context, lets AppWidgetProvider dispatch the lifecycle callbacks, then
 * handles the refresh and alpha actions. Every redraw goes through updateWidgetInBackground, which
 * runs the subclass's updateWidgetContent on a new thread. requestRefresh is the static method
 * that sends a refresh broadcast to whichever of the two widgets is placed, and helpers for the
 * hour display serve the subclasses.
 */
package com.ralrazo.Widget.astro;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.analytics.Analytics;

abstract public class WidgetAstroBaseProvider extends AppWidgetProvider {
	/**
	 * Indexed by (hour + 1) / 2 in getHourName. 子时 appears at both ends because hour 0 maps to
	 * index 0 and hour 23 maps to index 12.
	 */
	static final String[]  hourNames  = new String[]{"子时", "丑时", "寅时" , "卯时", "辰时", "巳时"
														, "午时", "未时" , "申时" , "酉时" , "戌时" , "亥时" , "子时"};
	/**
	 * Preference keys indexed by widgetType: 0 for the 4x2 widget, 1 for the 4x3.
	 */
	private static final String widgetLayoutNames[] = new String[]{"widget_astro_4x2", "widget_astro_4x3"};
	/**
	 * -1 means not loaded yet. The 4x2 draw reads the saved value on first use, and an alpha
	 * refresh broadcast overwrites it.
	 */
	public static int alpha = -1;
	/**
	 * Static, so it holds the type of whichever subclass was constructed last. saveRefreshState,
	 * isWidgetEnabled and reportHotAreaClick all read this shared value.
	 */
	protected static int widgetType = 0;
	public static int refreshType = -1;
	/**
	 * Set in onReceive and onUpdate. saveRefreshState, reportHotAreaClick and the 4x3 image cache
	 * call read it, so it must be set before they run.
	 */
	public Context context;
	
	abstract protected int getWidgetType();
	public WidgetAstroBaseProvider(){
		widgetType = getWidgetType();
	}
	public final String logTag = "AstroWidgetProvider";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Assigned before super.onReceive, so the onEnabled, onUpdate and onDeleted callbacks that
		// this call dispatches already see it.
		this.context = context;
		super.onReceive(context, intent);
        // The time service is ensured on every broadcast, whatever its action.
        TimeService.ensureStarted(context);
		String action = intent.getAction();
		// Read with a default of -1 for the alpha check; the refresh branch below reads it again
		// with a default of 0.
		int from = intent.getIntExtra("ref_action", -1);
		
		if("com.ralrazo.appwidget.astro.refresh".equals(action) 
				||Intent.ACTION_USER_PRESENT.equals(action) 
				|| action.equals("android.appwidget.APPWIDGET_ADD")
				|| action.equals("android.appwidget.action.APPWIDGET_REFRESH")){
			// Type 2 refreshes weather data first, and type 6 is a hot-area click. Any other type,
			// including a missing extra, just redraws.
			final int action_type = intent.getIntExtra("ref_action", 0);
			switch( action_type ) {
				case 2:
					WidgetUtils.refreshWeather(this.context, false);
					break;
				case 6:
					//处理热点点击
					int id = intent.getIntExtra("hot_area", -1);
					// The click is reported, and its activity started, before the -1 check. A
					// missing hot_area extra therefore still launches the main intent, with no
					// action set.
					reportHotAreaClick(id);
					if( id!=-1 ) {
						WidgetUtils.handleHotArea(this.context, id);
					}
					break;
			}
			// A click only launches an activity and leaves the widget as drawn.
			if( action_type!=6 ) {
				updateWidgetInBackground(context);				
			}
		
		} else if (action.equals("com.ralrazo.appwidget.refresh") && (from == 13)) {
			// ref_action 13 on the generic refresh action carries a new alpha in ref_alpha. A
			// missing extra resets alpha to -1, so the saved value is reloaded on the next 4x2
			// draw.
			alpha = intent.getIntExtra("ref_alpha", -1);
			updateWidgetInBackground(context);
		}
	}
	
	/**
	 * 上报热点点击
	 * @param viewId	视图Id
	 */
	private void reportHotAreaClick(int viewId) {
		// Every view id ends in startActivity. An id with no case starts the main intent with only
		// the flags added.
		Intent intent = CalendarApp.getMainIntent(context);
		switch( viewId ) {
		case R.id.frame_widget:
			if( widgetType==0 ) {
				Analytics.submitEvent(context, 400005);
			} else if( widgetType==1 ) {
				Analytics.submitEvent(context, 400104);
			}
			break;
		case R.id.layout_city_weather:
		case R.id.widget_astro_weather_icon:
			intent.setAction("show_first_city");
			Analytics.submitEvent(context, 1001, context.getString(R.string.widget_hot_enter) );
			if( widgetType==0 ) {
				Analytics.submitEvent(context, 400004);
			} else if( widgetType==1 ) {
				Analytics.submitEvent(context, 400100);
			}
			break;
		case R.id.txt_ys:
		case R.id.img_week_ys:
			intent.setAction("show_person_fortune");
			if( widgetType==0 ) {
				Analytics.submitEvent(context, 400002);
			} else if( widgetType==1 ) {
				Analytics.submitEvent(context, 400101);
			}
			break;
		case R.id.layout_synthesize:
		case R.id.yunshi_date:
			intent.setAction("show_huli");
			Analytics.submitEvent(context, 1002, context.getString(R.string.widget_hot_enter) );
			if( widgetType==0 ) {
				Analytics.submitEvent(context, 400006);
			} else if( widgetType==1 ) {
				Analytics.submitEvent(context, 400102);
			}
			break;
		case R.id.img_clock:
			intent.setAction("show_huli");
			Analytics.submitEvent(context, 1002, context.getString(R.string.widget_hot_enter) );
			Analytics.submitEvent(context, 400103);
			break;
		}
		// Only the whole-frame click keeps the existing task. Other areas add
		// FLAG_ACTIVITY_CLEAR_TASK, so their screen opens in a cleared task.
		if( viewId==R.id.frame_widget ) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		context.startActivity(intent);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		this.context = context;
		// Marks this type as active before starting the redraw.
		saveRefreshState(true);
        TimeService.ensureStarted(context);
        updateWidgetInBackground(this.context);
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		saveRefreshState(true);
        TimeService.ensureStarted(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Clears the type's flag on any removal, then lets TimeService decide whether it can stop.
		saveRefreshState(false);
        TimeService.stopIfDisabled(this.context);
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		saveRefreshState(false);
        TimeService.stopIfDisabled(context);
	}
	
	/**
	 * Each call starts a new thread, so several quick refreshes can draw at the same time, and the
	 * caller returns without waiting.
	 */
	protected void updateWidgetInBackground( final Context context ) {
		new Thread() {
			@Override
			public void run() {
				updateWidgetContent(context);
	        	super.run();
			}
		}.start();
	}

	/**
	 * The default does nothing; both subclasses override it to build and push their RemoteViews.
	 */
	void updateWidgetContent( Context context ){};
	
	/**
	 * Returns true when at least one astrology widget was sent the broadcast. With neither widget
	 * placed, it sends nothing and returns false.
	 */
	@SuppressLint("WrongConstant")
	public static boolean requestRefresh(Context context, int type) {
		boolean bRef = false;

		if (isWidgetPlaced(context, 0)) {
			Intent intent = new Intent(context, AstroWidgetProvider_4x2.class);
			intent.addFlags(32);
			intent.setAction("com.ralrazo.appwidget.astro.refresh");
			// type becomes the ref_action extra that onReceive switches on; for example, 2
			// refreshes weather before redrawing.
			intent.putExtra("ref_action", type);
			context.sendBroadcast(intent);
			WidgetUtils.recordRefresh(context, "AstroWidget_4x2", 0);		
			bRef = true;
		}
		
		if (isWidgetPlaced(context, 1)) {
			Intent intent = new Intent(context, AstroWidgetProvider_4x3.class);
			intent.addFlags(32);
			intent.setAction("com.ralrazo.appwidget.astro.refresh");
			intent.putExtra("ref_action", type);
			context.sendBroadcast(intent);
			WidgetUtils.recordRefresh(context, "AstroWidget_4x3", 1);		
			bRef = true;
		}
		
		return bRef;
	}
	
	/**
	 * Writes 1 or 0 under the key for the current widgetType using commit, which writes
	 * synchronously.
	 */
	protected void saveRefreshState(boolean show){
		SharedPreferences settings = WidgetUtils.getSharedPreferences(context, "widgeFileName");
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(widgetLayoutNames[widgetType], show ? 1 : 0).commit();
	}

	/**
	 * Returns false until saveRefreshState(true) has run for the current widgetType.
	 */
	public static boolean isWidgetEnabled(Context context) {
		SharedPreferences settings = WidgetUtils.getSharedPreferences(context, "widgeFileName");	
		int enabled = settings.getInt(widgetLayoutNames[widgetType], 0);
		return (enabled != 0); 
	}
	
	/**
	 * type 0 checks the 4x2 provider and type 1 the 4x3. Any other type, a null manager, or no
	 * widget ids returns false.
	 */
	public static boolean isWidgetPlaced(Context context, int type) {
		ComponentName componentName = null;
		
		if (type == 0) 
			componentName = new ComponentName(context, AstroWidgetProvider_4x2.class);
		else if (type == 1)
			componentName = new ComponentName(context, AstroWidgetProvider_4x3.class);
		
		AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
		boolean isPlaced = (componentName != null && manager != null);
			
		if (isPlaced) {
			int[] appWidgetIds =  WidgetUtils.getAppWidgetIds(context, componentName);
			isPlaced = (appWidgetIds != null && appWidgetIds.length != 0);
		}
		
		return isPlaced;
	}
	
	/**
	 * Returns the first and second characters of sTime, so "12" becomes "1" and "2". A null or
	 * one-character string throws.
	 */
	public String[] splitTimeChars(String sTime){
		String[] sTimes = new String[2];
		if(sTimes.length > 0 && sTimes != null){
			sTimes[0] = sTime.substring(0,1);
			sTimes[1] = sTime.substring(1,2);
		}
		return sTimes;
	}
	
	/**
	 * position 0 is the 4x2 layout and 1 the 4x3; any other position changes nothing. Only the
	 * exact state 吉 selects the red or now-hour art.
	 */
	public void setStateBackground(String state, RemoteViews views, int position){
		if(position ==0){
			if(state.equals("吉")){
				views.setInt(R.id.current_state, "setBackgroundResource", R.drawable.widget_lucky_btn_bg_red);
			}else{
				views.setInt(R.id.current_state, "setBackgroundResource", R.drawable.widget_lucky_btn_bg_dark);
			}
		}else if(position == 1){
			if(state.equals("吉")){
				views.setImageViewResource(R.id.im_current_state, R.drawable.icon_now_hour);
			}else{
				views.setImageViewResource(R.id.im_current_state, R.drawable.icon_next_hour);
			}
		}
	}
	
	/**
	 * Maps a clock hour to a double-hour name. Hours 1 and 2 give index 1, 丑时, and hour 23 gives
	 * 12, 子时. A computed index below 0 or above 12 leaves the name null.
	 */
	public String getHourName(DateInfo time){
		int hour =  (time.hour + 1)/2;
		String name = null;
		for(int i = 0; i < hourNames.length; i++){
			if(hour == i){
				name = hourNames[hour];
			}
		}
		return name;
	}
}
