/*
 * Draws the larger 4x3 astrology widget from widget_astro_4x3. It shows the festival, the current
 * double-hour and its name, large yi/ji/chong lines, dates, a fortune curve image, a clock image,
 * a fortune label, city weather, and a background chosen by plugin.isMale. Text and image URLs
 * come from a new AstroWidgetData; the two images are requested into files under widgetCache/draw
 * and shown by file Uri. The hour and date sections have their own try blocks, so a failure there
 * still lets the rest update. Other failures drop the whole update without logging.
 */
package com.ralrazo.Widget.astro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtils;
import com.image.loader.core.util.download.ImageDownloader;
import com.nd.calendar.weather.WeatherIconResolver;
import com.nd.calendar.util.AppFolderUtil;
import com.nd.calendar.util.CalendarHelper;

public class AstroWidgetProvider_4x3 extends WidgetAstroBaseProvider {

	/**
	 * Five view ids mapped to intents carrying this class's name. The 4x3 uses
	 * layout_city_weather, img_week_ys and img_clock where the 4x2 uses other ids.
	 */
	@SuppressWarnings("serial")
	static final SparseArray<Intent> hotAreaIntents = new SparseArray<Intent>() {
		{
			String className = AstroWidgetProvider_4x3.class.getName();
			put( R.id.frame_widget					, WidgetUtils.buildHotAreaIntent(R.id.frame_widget, className) );
			put( R.id.layout_city_weather			, WidgetUtils.buildHotAreaIntent(R.id.layout_city_weather, className) );
			put( R.id.layout_synthesize				, WidgetUtils.buildHotAreaIntent(R.id.layout_synthesize, className) );
			put( R.id.img_week_ys						, WidgetUtils.buildHotAreaIntent(R.id.img_week_ys, className) );
			put( R.id.img_clock						, WidgetUtils.buildHotAreaIntent(R.id.img_clock, className) );
		}
	};
	
	@Override
	protected int getWidgetType() {
		// Type 1 picks the widget_astro_4x3 preference key and the 4x3 analytics events in the
		// base class.
		return 1;
	}
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@SuppressWarnings("deprecation") 
	PendingIntent createHotAreaIntent(Context context, int viewId, int requestCode) {
		// Request codes 1 to 5 keep each area's PendingIntent separate. FLAG_UPDATE_CURRENT
		// refreshes the extras of one that already exists.
		return PendingIntent.getBroadcast(context, requestCode, hotAreaIntents.get(viewId), PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	@SuppressWarnings("deprecation")
	void bindHotAreas(Context context, RemoteViews views) {
		views.setOnClickPendingIntent(R.id.frame_widget					, createHotAreaIntent(context, R.id.frame_widget, 1) );
		views.setOnClickPendingIntent(R.id.layout_city_weather			, createHotAreaIntent(context, R.id.layout_city_weather, 2) );
		views.setOnClickPendingIntent(R.id.layout_synthesize			, createHotAreaIntent(context, R.id.layout_synthesize, 3) );
		views.setOnClickPendingIntent(R.id.img_week_ys					, createHotAreaIntent(context, R.id.img_week_ys, 4) );
		views.setOnClickPendingIntent(R.id.img_clock					, createHotAreaIntent(context, R.id.img_clock, 5) );
	}

	@Override
	void updateWidgetContent(Context context) {
		try{
	
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_astro_4x3);
			
			bindHotAreas(context, views);
			AstroWidgetData plugin = new AstroWidgetData(context);
			
			// Today's date drives both the festival text and the double-hour name below.
			DateInfo date = CalendarHelper.getToday();
			
			// ============ 设置节日 ===================
			String festival =  plugin.getFestival(date);
			views.setTextViewText(R.id.txt_festival, festival);
			
			// Failures in the hour and yi/ji section, including UnsatisfiedLinkError, are
			// contained here, so the dates, images and weather still draw.
			try{
					// ============ 设置当前时辰 ================
				String[] strTime = plugin.getHourState();
				if (strTime != null){
					String state = strTime[0];
					String curTime = strTime[1];
					String [] curTimes = splitTimeChars(curTime);
					// Position 1 sets the im_current_state image instead of a background.
					setStateBackground(state, views, 1);
					views.setTextViewText(R.id.txt_current_time, curTimes[0]);
					views.setTextViewText(R.id.txt_current_time_second, curTimes[1]);
					views.setTextViewText(R.id.txt_current_state, state);
					// The name comes from getHourName on today's date, not from the state array.
					// At hour 14, (14 + 1) / 2 gives index 7, which is 未时.
					views.setTextViewText(R.id.txt_time_shicheng, getHourName(date));
				}
				
				// ========== 设置上部分的黄历  ====================
				String[] strYiJi = plugin.getLargeYiJi();
				// The result of getLargeYiJi is not null-checked. A null or short array throws, is
				// caught below, and leaves these three views at their layout text.
				views.setTextViewText(R.id.txt_yi, strYiJi[0]);
				views.setTextViewText(R.id.txt_ji, strYiJi[1]);
				views.setTextViewText(R.id.txt_chong, strYiJi[2]);
			} catch (Exception e) {
				e.printStackTrace();
	        } catch (UnsatisfiedLinkError e) {
            }
			
			// ============  设置日期 =======================
			try{
				// Argument 1 selects the 4x3 date texts. Entries 0 and 1 are joined by two spaces,
				// and the lunar entry 2 goes in its own view.
				String[] strDates = plugin.getDateTexts(1);
				views.setTextViewText(R.id.txt_date, strDates[0]+"  "+strDates[1]);
				views.setTextViewText(R.id.txt_old_date, strDates[2]);
			} catch (Exception e) {
				e.printStackTrace();
	        } catch (UnsatisfiedLinkError e) {
            }
			
			// =========== 运势曲线  ======================
			String curve = plugin.getCurveImageUrl();
			if (!TextUtils.isEmpty(curve) ){
				// Whole days since the epoch modulo 7, plus the cache suffix, name the file, so
				// the name changes daily and repeats weekly. On day 19000, sub is "_2_" followed
				// by the suffix, giving astro_curve__2_<suffix>.png.
				String sub = "_"+(System.currentTimeMillis() / 86400000L) % 7L +"_" + plugin.getCacheSuffix();
				String path = AppFolderUtil.getPath("/widgetCache/draw") + "/astro_curve_" + sub + ".png";
				// The image is requested into this path before the view is pointed at it by Uri.
				ImageDownloader.download(curve, path );
				views.setImageViewUri(R.id.img_week_ys, Uri.parse(path));
				
				// Uses this.context, which the base class sets in onReceive and onUpdate.
				WidgetUtils.updateImageCache(this.context, "astro_curve_", curve);
			}
			
			// ================= 时辰鸡  ====================
			String strClock = plugin.getClockImageUrl();
			if (!TextUtils.isEmpty(strClock)){
				// Whole minutes modulo 2 give "_0" or "_1", so the clock file name alternates each
				// minute. At 61000 ms the minute is 1, and the file becomes astro_clock__1.png.
				String sub = "_"+(System.currentTimeMillis() / 60000L) % 2L;
				String path = AppFolderUtil.getPath("/widgetCache/draw/") + "/astro_clock_" + sub + ".png";
				ImageDownloader.download(strClock, path );
				views.setImageViewUri(R.id.img_clock, Uri.parse(path));
				
				WidgetUtils.updateImageCache(this.context, "astro_clock_", strClock);
			} else{
				Log.e("xxx", "error ");
			}
			
			String yun = plugin.getFortuneName();
			if (!TextUtils.isEmpty(yun)){
				// The label includes the fortune name when one exists; otherwise it shows the
				// generic text.
				views.setTextViewText(R.id.txt_ys, yun + "的运势指数");
			} else{
				views.setTextViewText(R.id.txt_ys, "运势指数");	
			}
			
			// =================    设置底部天气相关 ========================
			CityWeatherInfo cityInfo = plugin.getCityWeather();
			String cityName  = null;
			// Without a city code, the name view shows a prompt to add a city and no temperature.
			if (TextUtils.isEmpty(cityInfo.getCityCode())){
			    cityName = "请点击插件，添加城市";
			} else{
			    cityName  = cityInfo.getCityName();
				try{
					DayWeatherInfo info = cityInfo.getWeatherInfo();
					// Entry 1 of the day list supplies the temperature. ℃ is appended unless the
					// text is empty or contains 暂无. A short list or any other failure is only
					// logged, keeping the bare city name.
					DayWeatherInfo.DayInfo dayInfo = (DayWeatherInfo.DayInfo) info.getDays().get(1);
					if ( !TextUtils.isEmpty(dayInfo.tempOrg) && dayInfo.tempOrg.indexOf("暂无") == -1){
						dayInfo.tempOrg += "℃";
					}
						cityName += " "+dayInfo.tempOrg;
				} catch (Exception e){
					Log.e("xxx", e.toString());
				}
			}
			
			views.setTextViewText(R.id.widget_astro_city_name, cityName );
			
			RealTimeWeatherInfo realTime = cityInfo.getRealTimeWeather();
			// The icon is resolved from the current weather text, the weather code and the night
			// flag.
			views.setImageViewResource(R.id.widget_astro_weather_icon, WeatherIconResolver.getIconResId(realTime.getNowWeather(), realTime.getWeatherCode(), cityInfo.isNight()));
			String temp = realTime.getTemp();
			views.setTextViewText(R.id.widget_astro_weather, temp);
			
			// The background drawable depends only on plugin.isMale.
			if (plugin.isMale()){
				views.setImageViewResource(R.id.widget_astro_background, R.drawable.bg_4x3_male);
			} else{
				views.setImageViewResource(R.id.widget_astro_background, R.drawable.bg_4x3);
			}

			// Replaces the views of every placed 4x3 instance. The three outer catches leave the
			// widget unchanged without logging.
			ComponentName component = new ComponentName(context,AstroWidgetProvider_4x3.class);
			AppWidgetManager.getInstance(context.getApplicationContext()).updateAppWidget(component,views);
			
		} catch (UnsatisfiedLinkError e) {
	    } catch (OutOfMemoryError e) {
	    } catch (Exception e) {
        }
	}

}
