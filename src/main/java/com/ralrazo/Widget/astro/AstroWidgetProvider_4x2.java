/*
 * Draws the 4x2 astrology widget. Each refresh builds a RemoteViews from widget_astro_4x2 and
 * attaches a broadcast PendingIntent to five clickable areas. It then fills in dates, the huangli
 * line, the current double-hour, yi/ji/chong text, the fortune line and city weather, all read
 * from a new AstroWidgetData. Clicks come back to this provider as broadcasts, which the base
 * class routes by view id. The finished views replace the content of every placed instance of this
 * provider in one updateAppWidget call.
 */
package com.ralrazo.Widget.astro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.weather.WeatherIconResolver;

public class AstroWidgetProvider_4x2 extends WidgetAstroBaseProvider {
	/**
	 * Maps each clickable view id to the intent built for it with this class's name.
	 * createHotAreaIntent looks intents up here, so a view added to bindHotAreas also needs an
	 * entry here, or get returns null.
	 */
	@SuppressWarnings("serial")
	static final SparseArray<Intent> hotAreaIntents = new SparseArray<Intent>() {
		{
			String className = AstroWidgetProvider_4x2.class.getName();
			put( R.id.frame_widget					, WidgetUtils.buildHotAreaIntent(R.id.frame_widget, className) );
			put( R.id.widget_astro_weather_icon		, WidgetUtils.buildHotAreaIntent(R.id.widget_astro_weather_icon, className) );
			put( R.id.yunshi_date					, WidgetUtils.buildHotAreaIntent(R.id.yunshi_date, className) );
			put( R.id.layout_synthesize				, WidgetUtils.buildHotAreaIntent(R.id.layout_synthesize, className) );
			put( R.id.txt_ys						, WidgetUtils.buildHotAreaIntent(R.id.txt_ys, className) );
		}
	};
	
	@Override
	protected int getWidgetType() {
		// Type 0 selects the widget_astro_4x2 preference key and the 4x2 analytics events in the
		// base class.
		return 0;
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	@SuppressWarnings("deprecation") 
	PendingIntent createHotAreaIntent(Context context, int viewId, int requestCode) {
		// Each area passes its own request code, so areas whose intents differ only in extras
		// still get separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of a matching
		// PendingIntent that already exists.
		return PendingIntent.getBroadcast(context, requestCode, hotAreaIntents.get(viewId), PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	@SuppressWarnings("deprecation")
	void bindHotAreas(Context context, RemoteViews views) {
		// Request codes 1 to 5 are unique within this provider, one per hot area.
		views.setOnClickPendingIntent(R.id.frame_widget					, createHotAreaIntent(context, R.id.frame_widget, 1) );
		views.setOnClickPendingIntent(R.id.widget_astro_weather_icon	, createHotAreaIntent(context, R.id.widget_astro_weather_icon, 2) );
		views.setOnClickPendingIntent(R.id.yunshi_date					, createHotAreaIntent(context, R.id.yunshi_date, 3) );
		views.setOnClickPendingIntent(R.id.layout_synthesize			, createHotAreaIntent(context, R.id.layout_synthesize, 4) );
		views.setOnClickPendingIntent(R.id.txt_ys						, createHotAreaIntent(context, R.id.txt_ys, 5) );
	}

	@Override
	void updateWidgetContent(Context context) {
		try{
	
		    Log.d("TAG", "更新运势插件.");
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_astro_4x2);
			bindHotAreas(context, views);
			// All values below come from this one instance. Any array returned as null leaves its
			// text views as the layout defines them, because the whole RemoteViews replaces the
			// widget.
			AstroWidgetData plugin = new AstroWidgetData(context);
			// The 4x3 provider passes 1 here. Entries 0, 1 and 2 are shown as date, weekday and
			// lunar date, with the week text joined onto entry 0.
			String[] strDate = plugin.getDateTexts(0);
			String[] strHuangli = plugin.getHuangliDate();
			String strWeek = plugin.getWeekText();
			if (strDate != null){
				views.setTextViewText(R.id.txt_date, strDate[0] + strWeek);
				views.setTextViewText(R.id.txt_weekday, strDate[1]);
				views.setTextViewText(R.id.txt_old_date, "农历" + strDate[2]);
			}
			if (strHuangli != null){
				String day = strHuangli[0];
				String month = strHuangli[1];
				String year = strHuangli[2];
				String zodiac = plugin.getZodiac();
				// With day "a", zodiac "z", month "m" and year "y", the view reads "a [z年] m y".
				views.setTextViewText(R.id.huangli_date, day+" ["+zodiac+"年] "+month+" "+year);
			}
			
			String[] strTime = plugin.getHourState();
			if (strTime != null){
				String state = strTime[0];
				String curTime = strTime[1];
				String nextState = strTime[2];
				// The current time text is split into its first two characters, which go into two
				// separate views. A string shorter than two characters throws and ends in the
				// outer catch.
				String [] curTimes = splitTimeChars(curTime);
				// Position 0 picks the red or the dark background of current_state, depending on
				// whether the state is 吉.
				setStateBackground(state, views, 0);
				views.setTextViewText(R.id.txt_current_time, curTimes[0]);
				views.setTextViewText(R.id.txt_current_time_second, curTimes[1]);
				views.setTextViewText(R.id.txt_current_state, state);
				views.setTextViewText(R.id.txt_next_state, "下一个时辰 "+nextState);
			}
			
			String[] strYiJi = plugin.getYiJi();
			if (strYiJi != null){
				views.setTextViewText(R.id.txt_yi, strYiJi[0]);
				views.setTextViewText(R.id.txt_ji, strYiJi[1]);
				views.setTextViewText(R.id.txt_chong, strYiJi[2]);
			}
			
			//运势插件
			plugin.loadFortune();
			// Read after loadFortune. An empty name shows the prompt text instead of the fortune
			// summary.
			String yun = plugin.getFortuneName();
			// The fortune_enable setting, which defaults to true, only toggles the visibility of
			// txt_ys; its text and click intent are set either way.
			boolean enableHomeLive = SettingsStore.getInstance(context).getBoolean("fortune_enable", true);
			if(enableHomeLive){
				views.setViewVisibility( R.id.txt_ys , View.VISIBLE);
			}else{
				views.setViewVisibility( R.id.txt_ys , View.GONE);
			}
			if (!TextUtils.isEmpty(yun))
			{
				views.setTextViewText(R.id.txt_ys, "今日运势："+plugin.getFortune().summary);
			}else{
				views.setTextViewText(R.id.txt_ys, "想知道今日的运势？点击获取吧");
			}
	
			CityWeatherInfo cityInfo = plugin.getCityWeather();
			RealTimeWeatherInfo realTime = cityInfo.getRealTimeWeather();
			String info = realTime.getNowWeather();
			// The city name appears only when a city code exists, but the temperature is always
			// appended after two spaces. With no code and a temperature of 25, the view reads "
			// 25".
			String cityName = TextUtils.isEmpty(cityInfo.getCityCode()) ? "" : cityInfo.getCityName();
			cityName += "  " + realTime.getTemp();
			views.setTextViewText(R.id.widget_astro_city_name, cityName);
			views.setImageViewResource(R.id.yunshi_weather_icon, WeatherIconResolver.getIconResId(info, realTime.getWeatherCode(), cityInfo.isNight()));
			
			// The alpha is loaded from the widget_alpha preferences (key alpha_yunshi, default 63)
			// only while the static alpha still holds -1. After that, the value from this first
			// read or from an alpha refresh broadcast is reused.
			if(alpha == -1) {
				alpha = context.getSharedPreferences("widget_alpha", 0).getInt( "alpha_yunshi", 63 );
			}
			int realAlpha = WidgetUtils.toAlpha(alpha);
			
			// The same converted alpha goes to the background and the four corner pieces, so they
			// fade together.
			views.setInt(R.id.bg_yunshi, "setAlpha", realAlpha);
			views.setInt(R.id.widget_hl_leftbottom, "setAlpha", realAlpha);
			views.setInt(R.id.widget_hl_lefttop, "setAlpha", realAlpha);
			views.setInt(R.id.widget_hl_rightbottom, "setAlpha", realAlpha);
			views.setInt(R.id.widget_hl_righttop, "setAlpha", realAlpha);
			
			// Targeting the ComponentName pushes these views to every placed 4x2 instance.
			ComponentName component = new ComponentName(context,AstroWidgetProvider_4x2.class);
			AppWidgetManager.getInstance(context.getApplicationContext()).updateAppWidget(component,views);
		} catch (UnsatisfiedLinkError e) {
			// Each of these failures only prints a stack trace. It happens before updateAppWidget,
			// so the widget keeps what it showed before.
			e.printStackTrace();
	    } catch (OutOfMemoryError e) {
			e.printStackTrace();
	    } catch (Exception e) {
	    	e.printStackTrace();
        }
	}
}
