/*
 * Widget provider of type 1 built the same way as the 4x1 provider: static shared task and
 * renderer, a per-instance updater, and views chosen by skin index. Its updater also shows an
 * air-quality badge picked from a level-indexed icon table, a warning marker, and an error view
 * that replaces the weather values when none are available. onWeatherInfo fills the city and
 * weather views first, then the date views, and makes a single push to AppWidgetManager. On two
 * screen resolutions it also enlarges text and, on newer SDKs, pads the layout.
 */
package com.ralrazo.Widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.DateLabels;
import com.ralrazo.Widget.cache.HourFormatter;
import com.ralrazo.Widget.cache.SkinRenderer;
import com.ralrazo.common.DisplayUtils;
import com.nd.calendar.util.CalendarHelper;
import com.nd.calendar.common.AppUtils;
import com.nd.calendar.weather.WeatherIconResolver;

public class WidgetProvider_4x2 extends WidgetBaseProvider {
	
	/**
	 * Static, so all instances of this class share one task through setTask and getTask.
	 */
	private static RefreshThread cachedState = null;
	/**
	 * Created on the first createDrawer call and reused afterwards.
	 */
	private static SkinRenderer sharedHelper = null;
	private RemoteViewUpdater4x2 updater = new RemoteViewUpdater4x2();

	@Override
	protected int getWidgetType() {
		return 1;
	}

	@Override
	protected void setTask(RefreshThread task) {
		cachedState = task;
	}

	@Override
	protected RefreshThread getTask() {
		return cachedState;
	}

	@Override
	protected SkinRenderer createDrawer() {
		if (sharedHelper == null) {
			sharedHelper = new SkinRenderer();
		}
		return sharedHelper;
	}

	@Override
	protected ComponentName getComponentName(Context context) {
		ComponentName name = new ComponentName(context, WidgetProvider_4x2.class);
		return name;
	}

	@Override
	protected RefreshThread.RenderCallback getCallback() {
		return updater;
	}

	public class RemoteViewUpdater4x2 extends RemoteViewsUpdater {
		
		/**
		 * Indexed directly by the government-source air level, so levels 0 to 8 are accepted and
		 * any other value throws ArrayIndexOutOfBoundsException. Levels 0 and 1 share icon 0, 5
		 * and 6 share icon 4, 7 and 8 share icon 5; level 6, for example, shows air_quality_4.
		 */
		private int[] airQualityIcons = {
			R.mipmap.air_quality_0,
			R.mipmap.air_quality_0,
			R.mipmap.air_quality_1,
			R.mipmap.air_quality_2,
			R.mipmap.air_quality_3,
			R.mipmap.air_quality_4,
			R.mipmap.air_quality_4,
			R.mipmap.air_quality_5,
			R.mipmap.air_quality_5
		};

		@Override
		public void buildViews() {
			if (WidgetHelper.useSkinLayout(context)) {
				super.buildViews();
			} else {
				try {
					String packeName = context.getPackageName();
					// Skin index 0 inflates the add-city layout with its button wired to
					// HotArea_4_2_4; other indexes inflate the full layout.
					if (getSkinIndex() == 0 ) {
						views = new RemoteViews(packeName, R.layout.widget_4x2_add_city);
						setClickIntent(R.id.add_city, calendarHotAreaIntents.get(R.id.HotArea_4_2_4), 1);
					} else {
						views = new RemoteViews(packeName, R.layout.widget_4x2_new);
						// The refresh area goes to HotArea_4_2_3, while the whole layout shares
						// HotArea_4_2_4 with the add-city button.
						setClickIntent(R.id.refresh_click_area, calendarHotAreaIntents.get(R.id.HotArea_4_2_3), 6);
						// Above 1 the city area opens HotArea_4_2_5, the same indexes for which
						// updateCityInfo shows the city switch icon.
						if (getSkinIndex() > 1) {
							setClickIntent(R.id.city_click_area, calendarHotAreaIntents.get(R.id.HotArea_4_2_5), 2);
						} else {
							setClickIntent(R.id.city_click_area, calendarHotAreaIntents.get(R.id.HotArea_4_2_4), 2);
						}
						
						setClickIntent(R.id.widgetLayout, calendarHotAreaIntents.get(R.id.HotArea_4_2_4), 7);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public SkinRenderer createRenderer() {
			return renderWeather(context, appWidgetId);
		}

		@Override
		public String getWidgetKey() {
			return "widget_" + WidgetBaseProvider.BOTTOM_WIDGET_KEY_FLAGS[widgetType];
		}

		@Override
		public void setContext(Context context, int appWidgetId) {
			this.context = context;
			this.appWidgetId = appWidgetId;
		}

		@Override
		public void onWeatherInfo(CityWeatherInfo weatherInfo) {
			DateInfo dateInfo = CalendarHelper.getToday();

			// Unlike the 4x1 widget, the background goes in as an image resource on a separate
			// layout_bg view.
			views.setInt(R.id.layout_bg, "setImageResource",	getAlpha(context));
			
			if (getSkinIndex() == 0) {
				// Index 0 shows only the padded raw hour and minute and pushes straight away.
				views.setCharSequence(R.id.time, "setText",String.format("%02d:%02d", dateInfo.getHour(), dateInfo.getMinute()));
				
				AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
				manager.updateAppWidget(getComponentName(context), views);
			} else {
				applyTextSize(context);
				updateCityInfo(weatherInfo);
				// Both helpers write into the same views object before the one updateAppWidget
				// call below.
				updateDateInfo(dateInfo);

				AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
				// Passing the ComponentName applies these views to every instance of this
				// provider.
				manager.updateAppWidget(getComponentName(context), views);
			}
		}

		private void updateDateInfo(DateInfo info) {
			views.setCharSequence(R.id.time, "setText", String.format("%02d:%02d", HourFormatter.getHour(context, info), info.getMinute()));
			// Same month/day padding as the 4x1 widget but with one space before the week name.
			views.setCharSequence(R.id.date_info, "setText", String.format("%02d/%02d %s", info.getMonth(), info.getDay(), CalendarHelper.getWeekName(info)));
			views.setCharSequence(R.id.lunar_info, "setText", DateLabels.getLunarText(info));
		}

		private void updateCityInfo(CityWeatherInfo weatherInfo) {
			views.setCharSequence(R.id.city_name, "setText", weatherInfo.getCityName());
			views.setInt(R.id.city_switch, "setVisibility",getSkinIndex() > 1 ? View.VISIBLE : View.GONE);
			// The refresh icon is reset on each update.
			views.setInt(R.id.widget_refresh, "setImageResource",R.mipmap.refresh_1);
			
			if (hasWeatherInfo(weatherInfo)) {

				views.setCharSequence(R.id.current_weather,"setText", weatherInfo.getRealTimeWeather().getNowWeather());
				views.setCharSequence(R.id.current_temperature,"setText", weatherInfo.getRealTimeWeather().getTempValue());
				// Shown as night then day temperature from forecast entry 1: night "3" and day
				// "12" give "3°/12°"; get(1) throws when fewer than two days exist.
				views.setCharSequence(R.id.temperature_range,"setText",weatherInfo.getWeatherInfo().getDays().get(1).tempInfo.strNightTemp	
						+ "°/" + weatherInfo.getWeatherInfo().getDays().get(1).tempInfo.strDayTemp + "°");
			
				RealTimeWeatherInfo info = weatherInfo.getRealTimeWeather();
				int icon = WeatherIconResolver.getWeatherIcon(info.getNowWeather(), info.getWeatherCode(), weatherInfo.isNight());
				views.setInt(R.id.weather_icon, "setImageResource", icon);

				// Without a PM index the badge is hidden rather than given a default icon.
				if (weatherInfo.getPmIndex() == null) {
					views.setInt(R.id.air_quality, "setVisibility", View.INVISIBLE);
				} else {
					views.setInt(R.id.air_quality, "setImageResource", airQualityIcons[weatherInfo.getPmIndex().getGovSource().getAirLevel()]);
					views.setInt(R.id.air_quality, "setVisibility", View.VISIBLE);
				}

				// Only the presence of a warning is shown; its content is not written to the
				// widget.
				if (weatherInfo.getWarningInfo() != null) {
					views.setInt(R.id.warning, "setVisibility", View.VISIBLE);
				} else {
					views.setInt(R.id.warning, "setVisibility", View.GONE);
				}

				views.setInt(R.id.weather_icon, "setVisibility", View.VISIBLE);
				views.setCharSequence(R.id.textView61, "setText", "°");
				// The error view is hidden on success and shown again by showNoWeather.
				views.setInt(R.id.widget_load_weather_error, "setVisibility",View.INVISIBLE);
			} else {
				showNoWeather();
			}
		}

		/**
		 * Clears all weather text and hides the icon, air badge and warning, so no value from an
		 * earlier update stays on screen.
		 */
		private void showNoWeather() {
			views.setCharSequence(R.id.textView61, "setText", "");
			views.setCharSequence(R.id.current_weather, "setText", "");
			views.setCharSequence(R.id.current_temperature, "setText", "");
			views.setCharSequence(R.id.temperature_range, "setText", "");
			views.setInt(R.id.widget_load_weather_error, "setVisibility",View.VISIBLE);

			views.setInt(R.id.weather_icon, "setVisibility", View.INVISIBLE);
			views.setInt(R.id.air_quality, "setVisibility", View.INVISIBLE);
			views.setInt(R.id.warning, "setVisibility", View.INVISIBLE);
		}

		private void applyTextSize(Context context) {
			if (AppUtils.getScreenResolution(context).equals("480x854") ||
				    AppUtils.getScreenResolution(context).equals("480x800")) {
				views.setFloat(R.id.time, "setTextSize" , 34.0F);
				views.setFloat(R.id.current_temperature, "setTextSize" , 50.0F);
				// On SDK levels above 16 the layout also gets 6dp of top and bottom padding,
				// converted to pixels.
				if (Build.VERSION.SDK_INT > 16) {
					views.setViewPadding(R.id.widgetLayout, 0, DisplayUtils.dpToPx(context, 6.0F), 
						0, DisplayUtils.dpToPx(context, 6.0F));
				}
			}
		}
	}
}
