/*
 * Widget provider of type 0 that registers under its own ComponentName and hands the base class an
 * inner updater as its render callback. The refresh task and SkinRenderer live in static fields,
 * so every instance of this class shares them, while the updater belongs to each instance. The
 * updater's buildViews either defers to the base skin layout or inflates one of two local layouts,
 * picked by skin index. onWeatherInfo then writes clock, date, lunar and weather values into those
 * views and pushes them through AppWidgetManager.
 */
package com.ralrazo.Widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.DateLabels;
import com.ralrazo.Widget.cache.HourFormatter;
import com.ralrazo.Widget.cache.SkinRenderer;
import com.nd.calendar.util.CalendarHelper;
import com.nd.calendar.common.AppUtils;
import com.nd.calendar.weather.WeatherIconResolver;

public class WidgetProvider_4x1 extends WidgetBaseProvider {

	/**
	 * Static, so every instance of this provider reads and writes the same task through setTask
	 * and getTask; each other provider class keeps its own slot.
	 */
	private static RefreshThread cachedState = null;
	/**
	 * Built on the first createDrawer call and returned unchanged by every later call.
	 */
	private static SkinRenderer sharedHelper = null;
	/**
	 * Per-instance callback returned by getCallback.
	 */
	private RemoteViewUpdater4x1 updater = new RemoteViewUpdater4x1();

	@Override
	protected int getWidgetType() {
		// Type number for the base class; the 4x2, 5x1 and 5x2 providers return 1, 2 and 3.
		return 0;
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
		ComponentName name = new ComponentName(context, WidgetProvider_4x1.class);
		return name;
	}

	@Override
	protected RefreshThread.RenderCallback getCallback() {
		return updater;
	}

	public class RemoteViewUpdater4x1 extends RemoteViewsUpdater {

		@Override
		public void buildViews() {
			// With the skin layout enabled the base class builds the views; otherwise one of two
			// local layouts is inflated below.
			if (WidgetHelper.useSkinLayout(context)) {
				super.buildViews();
			} else {
				try {
					String packeName = context.getPackageName();
					// Skin index 0 inflates the add-city layout, which gets a single click intent
					// on add_city; any other index inflates the full weather layout.
					if (getSkinIndex() == 0) {
						views = new RemoteViews(packeName, R.layout.widget_4x1_add_city);
						setClickIntent(R.id.add_city, calendarHotAreaIntents.get(R.id.HotArea_4_1_2), 1);
					}else{
						views = new RemoteViews(packeName, R.layout.widget_4x1_new);
						setClickIntent(R.id.widgetLayout, calendarHotAreaIntents.get(R.id.HotArea_4_1_2), 1);
						// Above 1 the city area opens HotArea_4_1_3, matching the city switch icon
						// that updateCityInfo shows only then; at 1 it reuses the layout-wide
						// HotArea_4_1_2 target.
						if (getSkinIndex() > 1) {
							setClickIntent(R.id.city_click_area, calendarHotAreaIntents.get(R.id.HotArea_4_1_3), 2);
						} else {
							setClickIntent(R.id.city_click_area, calendarHotAreaIntents.get(R.id.HotArea_4_1_2), 2);
						}
						setClickIntent(R.id.refresh_click_area, calendarHotAreaIntents.get(R.id.HotArea_4_1_4), 3);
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
			
			// The background is set for every skin index, before the branch.
			views.setInt(R.id.widgetLayout, "setBackgroundResource", getAlpha(context));
			
			if (getSkinIndex() == 0) {
				// Index 0 shows the raw hour and minute, zero-padded (9:05 becomes "09:05"), and
				// pushes at once without touching any weather view.
				views.setCharSequence(R.id.time, "setText", String.format("%02d:%02d", dateInfo.getHour(), dateInfo.getMinute()));
				
				AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
				// updateAppWidget with a ComponentName applies these views to every placed
				// instance of this provider, not only appWidgetId.
				manager.updateAppWidget(getComponentName(context), views);
			} else {
				applyTextSize(context);
				updateCityInfo(weatherInfo);

				// Unlike the index-0 branch, the hour goes through HourFormatter before padding.
				views.setCharSequence(R.id.time, "setText", String.format("%02d:%02d", HourFormatter.getHour(context, dateInfo), dateInfo.getMinute()));
				// Month and day padded, then two spaces and the week name: March 7 gives "03/07  "
				// followed by the name.
				views.setCharSequence(R.id.date_info, "setText", String.format("%02d/%02d  %s", dateInfo.getMonth(), dateInfo.getDay(), CalendarHelper.getWeekName(dateInfo)));
				
				String luna = DateLabels.getLunarText(dateInfo);
				views.setCharSequence(R.id.luna_info, "setText", luna);

				views.setInt(R.id.widget_refresh, "setImageResource", R.drawable.widget_refresh_selector);

				AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
				manager.updateAppWidget(getComponentName(context), views);
			}
		}

		private void updateCityInfo(CityWeatherInfo weatherInfo) {
			// Names over 8 characters keep their first 7 plus "...": a 10-character name shows as
			// 7 characters and the ellipsis, while an 8-character name is shown whole.
			if (weatherInfo.getCityName().length() > 8) {
				views.setCharSequence(R.id.city_left, "setText", weatherInfo.getCityName().substring(0, 7) + "...");
			} else {
				views.setCharSequence(R.id.city_left, "setText", weatherInfo.getCityName());
			}
			
			views.setInt(R.id.city_switch, "setVisibility", getSkinIndex() > 1 ? View.VISIBLE : View.GONE);
			if (hasWeatherInfo(weatherInfo)) {

				views.setCharSequence(R.id.current_weather, "setText", weatherInfo.getRealTimeWeather().getNowWeather());
				views.setCharSequence(R.id.current_temperature, "setText", weatherInfo.getRealTimeWeather().getTempValue());
				
				// Both high and low come from entry 1 of the forecast day list, so get(1) throws
				// if that list holds fewer than two entries.
				views.setCharSequence(R.id.day_temperature_max, "setText", weatherInfo.getWeatherInfo().getDays().get(1).tempInfo.strDayTemp + "°");

				views.setCharSequence(R.id.day_temperature_min, "setText", weatherInfo.getWeatherInfo().getDays().get(1).tempInfo.strNightTemp + "°");
				
				RealTimeWeatherInfo info = weatherInfo.getRealTimeWeather();
				int icon = WeatherIconResolver.getWeatherIcon(info.getNowWeather(), info.getWeatherCode(), weatherInfo.isNight());

				views.setInt(R.id.weather_icon, "setImageResource", icon);
                views.setInt(R.id.weather_icon, "setVisibility", View.VISIBLE);
				
                // The degree sign for the current temperature sits in its own view; showNoWeather
                // clears it again.
                views.setCharSequence(R.id.tv_date2, "setText", "°");
                views.setInt(R.id.textView61, "setVisibility", View.VISIBLE);
			} else {
				showNoWeather();
			}
		}

		/**
		 * The low-temperature view is reused to carry the no-weather message while the other
		 * weather texts are emptied and the icon is hidden.
		 */
		private void showNoWeather() {
			views.setCharSequence(R.id.current_weather, "setText", "");
			views.setCharSequence(R.id.current_temperature, "setText", "");
			views.setCharSequence(R.id.day_temperature_max, "setText", "");
            views.setCharSequence(R.id.tv_date2, "setText", "");
			views.setCharSequence(R.id.day_temperature_min, "setText", context.getResources().getString(R.string.widget_no_weather_info));
			views.setInt(R.id.weather_icon, "setVisibility", View.INVISIBLE);
		}

		private void applyTextSize(Context context) {
			// Only the 480x854 and 480x800 resolutions get these overrides; any other screen keeps
			// the layout's sizes, given here in scaled pixels.
			if (AppUtils.getScreenResolution(context).equals("480x854") ||
				 AppUtils.getScreenResolution(context).equals("480x800")) {
				views.setFloat(R.id.time, "setTextSize", 30.0F);
				views.setFloat(R.id.current_temperature, "setTextSize", 34.0F);
			}
		}
	}
}
