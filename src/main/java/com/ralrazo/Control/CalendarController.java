/*
 * A process-wide singleton, built lazily by getInstance on the application context. Each getter
 * for a part returns the one instance made in the constructor, except getSkinLoader and
 * getVoiceService, which build a new object on each call. The current-city state lives in the
 * private "calendar_controller" preferences, which AdManager and TaskOrderList also use, so their
 * keys must not collide. loadCities caches CityWeatherInfo rows built from CityDataManager, and
 * getCurrentCity resolves against that cache by code, then by stored index, then takes the first
 * row. Two flags steer the weather pages: cityListChanged forces rereads until it is reset, and
 * needRefresh stays set until setNeedRefresh(false).
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.data.PeopleInfoManager;
import com.nd.calendar.data.huangli.HuangLiHelper;
import com.nd.calendar.logic.CityDataManager;
import com.nd.calendar.logic.WeatherResolver;
import com.nd.calendar.weather.WeatherIconResolver;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.UI.Alarm.VoiceItem;
import com.ralrazo.UI.Alarm.VoiceItemList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The app's controller: one instance per process, reached by screens, widgets and the share
 * editor. It hands out the calendar, city, weather, alarm and ad parts and keeps the current
 * city selection (in its own preferences) and the refresh flags of the weather pages.
 */
public class CalendarController extends CalendarManager {

	/**
	 * These keys share one file with the "ad_close_" keys and "task_order". KEY_CITY_INDEX is the
	 * fallback that getCurrentCity reads.
	 */
	private static final String KEY_CITY_CODE = "current_city_code";
	private static final String KEY_CITY_NAME = "current_city_name";
	private static final String KEY_CITY_INDEX = "current_city_index";
	private static final String KEY_SELECTED_INDEX = "selected_city_index";
	private static final String KEY_LAST_CITY_CODE = "last_city_code";

	/**
	 * Created on the first getInstance call; later calls ignore their Context argument.
	 */
	private static CalendarController instance;

	/**
	 * The "calendar_controller" file. It is also handed to AdManager and TaskOrderList.
	 */
	private final SharedPreferences prefs;
	private final CityDataManager cityDataManager;
	private final WeatherIconResolver weatherIconResolver;
	private final WeatherResolver weatherResolver;
	private final AlarmData alarmData;
	private final PeopleInfoManager peopleInfoManager;
	private final AdManager adManager;
	private final SkinSettings skinSettings;
	private final TaskOrderList taskOrderList;

	/**
	 * Cache filled by loadCities. The same list object goes to every caller, so a caller that
	 * changes it changes the cache.
	 */
	private List<CityWeatherInfo> cities;
	/**
	 * Set by setCityListChanged and cleared by resetRefreshFlag or setCityListChanged(false).
	 * While it is true, every loadCities call rereads.
	 */
	private boolean cityListChanged;
	/**
	 * Raised whenever the list is marked changed; only setNeedRefresh lowers it.
	 */
	private boolean needRefresh;

	/**
	 * super runs first, so this.context is already the application context when each part is built
	 * with it.
	 */
	private CalendarController(Context context) {
		super(context);
		prefs = this.context.getSharedPreferences("calendar_controller", Context.MODE_PRIVATE);
		cityDataManager = new CityDataManager(this.context);
		weatherIconResolver = new WeatherIconResolver();
		weatherResolver = new WeatherResolver(this.context);
		alarmData = new AlarmData(this.context);
		peopleInfoManager = new PeopleInfoManager(this.context);
		adManager = new AdManager(prefs);
		skinSettings = new SkinSettings();
		taskOrderList = new TaskOrderList(prefs);
	}

	/**
	 * synchronized so that two threads making their first call cannot build two controllers.
	 */
	public static synchronized CalendarController getInstance(Context context) {
		if (instance == null) {
			instance = new CalendarController(context);
		}
		return instance;
	}

	public static CalendarManager getManager(Context context) {
		return getInstance(context);
	}

	/** Creates the controller and loads the city list. */
	public static void init(Context context) {
		// reload is true, so the list is read even if a cache exists.
		getInstance(context).loadCities(context, true);
	}

	/** With no current city yet, takes the widgets' city ("Widget_CityID" in the settings) as the current one. */
	public static void initSettings(Context context, SettingsStore settings) {
		CalendarController controller = getInstance(context);
		// Only an empty current code is filled. If no stored city has the widget id (0 when
		// unset), the code stays empty and getCurrentCity falls back to the index, then to the
		// first city. A later city with the same id would overwrite an earlier match.
		if (controller.getCurrentCityCode().length() == 0) {
			int cityId = settings.getInt("Widget_CityID", 0);
			for (CityWeatherInfo city : controller.loadCities(context, false)) {
				if (city.getId() == cityId) {
					controller.setCurrentCityCode(city.getCityCode());
					controller.setCurrentCityName(city.getCityName());
				}
			}
		}
	}

	// ------------------------------------------------------------ display

	/** Gives a background view at least the size of the screen. */
	public void adaptView(View view, Display display) {
		if (view == null || display == null) {
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm with the display size in pixels, which becomes the view's minimum;
		// the view may still grow larger.
		display.getMetrics(dm);
		view.setMinimumWidth(dm.widthPixels);
		view.setMinimumHeight(dm.heightPixels);
	}

	/**
	 * This method and the next three are other names for adaptView.
	 */
	public void adaptBackground(View view, Display display) {
		adaptView(view, display);
	}

	public void adjustLayout(View view, Display display) {
		adaptView(view, display);
	}

	public void applyDisplay(View view, Display display) {
		adaptView(view, display);
	}

	public void init(View view, Display display) {
		adaptView(view, display);
	}

	// ------------------------------------------------------------ calendar

	/** The almanac data: 宜/忌 and the other items of a day, and the explanations of its terms. */
	public HuangLiHelper getDataManager() {
		// Returns the process-wide HuangLiHelper; the controller does not hold it.
		return HuangLiHelper.getInstance();
	}

	public CalendarManager getCalendarManager() {
		// The controller is itself the CalendarManager.
		return this;
	}

	public PeopleInfoManager getPeopleInfoManager() {
		return peopleInfoManager;
	}

	public TaskOrderList getTaskOrderList() {
		return taskOrderList;
	}

	// ------------------------------------------------------------ alarms

	public AlarmData getAlarmData() {
		return alarmData;
	}

	/**
	 * Another name for getAlarmData; it returns the same object.
	 */
	public AlarmData getAlarmStore() {
		return alarmData;
	}

	// ------------------------------------------------------------ cities and weather

	public CityDataManager getCityDataManager() {
		return cityDataManager;
	}

	/**
	 * This getter and the next two return the same CityDataManager.
	 */
	public CityDataManager getCityManager() {
		return cityDataManager;
	}

	public CityDataManager getCityDatabase() {
		return cityDataManager;
	}

	public CityDataManager getUserCityManager() {
		return cityDataManager;
	}

	public WeatherIconResolver getWeatherIconResolver() {
		return weatherIconResolver;
	}

	/**
	 * This getter and the next return the same WeatherIconResolver.
	 */
	public WeatherIconResolver getCityWeatherManager() {
		return weatherIconResolver;
	}

	public WeatherIconResolver getWeatherHelper() {
		return weatherIconResolver;
	}

	public WeatherResolver getResolver() {
		return weatherResolver;
	}

	/**
	 * The user's cities in their saved order (their weather is filled by the pages through
	 * getWeatherIconResolver().loadCityWeather). The list is read again when reload is set or the
	 * city list changed since the last read, or it is empty (the weather home clears it when it closes).
	 */
	public synchronized List<CityWeatherInfo> loadCities(Context ctx, boolean reload) {
		// An empty cache also triggers a read, so an empty user list is fetched from
		// CityDataManager on every call. cityListChanged is not cleared here.
		if (cities == null || cities.isEmpty() || reload || cityListChanged) {
			// A new Vector replaces the cache instead of refilling it, so lists already handed out
			// keep their old contents.
			List<CityWeatherInfo> list = new Vector<CityWeatherInfo>();
			for (CityInfo city : cityDataManager.getCities(ctx)) {
				// Only the identity, order and GPS fields are copied; the weather stays empty
				// until a page loads it.
				CityWeatherInfo weather = new CityWeatherInfo();
				weather.setId(city.getId());
				weather.setCityName(city.getName());
				weather.setCityCode(city.getCode());
				weather.setSort(city.getSort());
				weather.setFromGps(city.getFromGps());
				list.add(weather);
			}
			cities = list;
		}
		return cities;
	}

	/** The current city: the one with the current code, else the one at the current index, else the first; null when there is none. */
	public CityWeatherInfo getCurrentCity() {
		// This uses the cached list, so a changed city list is seen only after a reload or once
		// the changed flag is set.
		List<CityWeatherInfo> list = loadCities(context, false);
		if (list.isEmpty()) {
			return null;
		}
		String code = getCurrentCityCode();
		for (CityWeatherInfo city : list) {
			if (code.equals(city.getCityCode())) {
				return city;
			}
		}
		// Example: with code "" no city having a code matches. A stored index of 3 with two cities
		// is out of range, so the first city is returned.
		int index = prefs.getInt(KEY_CITY_INDEX, 0);
		return list.get(index >= 0 && index < list.size() ? index : 0);
	}

	public CityWeatherInfo getSelectedCity() {
		return getCurrentCity();
	}

	public CityWeatherInfo getCurrentCityInfo() {
		return getCurrentCity();
	}

	public CityWeatherInfo getCityInfo() {
		return getCurrentCity();
	}

	public CityWeatherInfo getCity() {
		return getCurrentCity();
	}

	public CityWeatherInfo getCityWeather() {
		return getCurrentCity();
	}

	public String getCurrentCityCode() {
		return prefs.getString(KEY_CITY_CODE, "");
	}

	/** The code of the city shown before the current one was chosen. */
	public String getLastCityCode() {
		return prefs.getString(KEY_LAST_CITY_CODE, "");
	}

	public void setCurrentCityCode(String code) {
		String old = getCurrentCityCode();
		SharedPreferences.Editor editor = prefs.edit().putString(KEY_CITY_CODE, code);
		// The old code becomes the last code only if it exists and differs. Going from "A" to "B"
		// stores "A" as last; setting "B" again leaves it. The first set from empty leaves last
		// unchanged.
		if (old.length() > 0 && !old.equals(code)) {
			editor.putString(KEY_LAST_CITY_CODE, old);
		}
		// commit writes both keys in one step and returns after the disk write.
		editor.commit();
	}

	public void saveCityCode(String code) {
		setCurrentCityCode(code);
	}

	public void setCurrentCityName(String name) {
		// getCurrentCity matches only by code, never by this name.
		prefs.edit().putString(KEY_CITY_NAME, name).commit();
	}

	public void saveCityName(String name) {
		setCurrentCityName(name);
	}

	public void setCurrentCityIndex(int index) {
		// getCurrentCity reads this index only when no cached city has the current code.
		prefs.edit().putInt(KEY_CITY_INDEX, index).commit();
	}

	public void setSelectedCityIndex(int index) {
		prefs.edit().putInt(KEY_SELECTED_INDEX, index).commit();
	}

	/** Marks the city list as changed: the next loadCities reads it again and the weather pages refresh. */
	public synchronized void setCityListChanged(Context ctx, boolean changed) {
		// Passing false leaves needRefresh untouched; only true raises it.
		cityListChanged = changed;
		if (changed) {
			needRefresh = true;
		}
	}

	/** True when the city list changed since the weather page last reloaded it. */
	public synchronized boolean isRefreshDue() {
		// This is the same flag that makes loadCities reread.
		return cityListChanged;
	}

	public synchronized void resetRefreshFlag() {
		cityListChanged = false;
	}

	/** True when the weather pages must be rebuilt. */
	public synchronized boolean isForceRefresh() {
		return needRefresh;
	}

	public synchronized void setNeedRefresh(boolean refresh) {
		needRefresh = refresh;
	}

	// ------------------------------------------------------------ ads and skins

	public AdManager getAdManager() {
		return adManager;
	}

	/**
	 * Another name for getAdManager.
	 */
	public AdManager getSoftAdManager() {
		return adManager;
	}

	public SkinSettings getSkinSettings() {
		return skinSettings;
	}

	public SkinLoader getSkinLoader() {
		// SkinLoader holds no fields, so a new one per call keeps no state.
		return new SkinLoader();
	}

	public VoiceService getVoiceService() {
		// VoiceService holds no instance fields, so a new one per call keeps no state.
		return new VoiceService();
	}

	/**
	 * Ad state: when the user closed each ad place, and the soft-ad box.
	 */
	public static class AdManager {
		private final SharedPreferences prefs;

		AdManager(SharedPreferences prefs) {
			this.prefs = prefs;
		}

		/** Keeps the close time of an ad place. */
		public void saveAdPlaceInfo(AdPlaceInfo info) {
			// The key is "ad_close_" plus the place id, so a second close of the same place
			// overwrites the time.
			prefs.edit().putLong("ad_close_" + info.placeId, info.closeTime).commit();
		}

		/** The kept close time of an ad place, 0 when it was never closed. */
		public long getCloseTime(String placeId) {
			// A place saved with close time 0 also reads back as 0.
			return prefs.getLong("ad_close_" + placeId, 0L);
		}

		/** Forgets the closed ad places, so the soft-ad box shows again. */
		public void reset() {
			// The keys come from getAll and go through one editor, so one commit drops them all.
			// Other keys in the shared file stay.
			SharedPreferences.Editor editor = prefs.edit();
			for (String key : prefs.getAll().keySet()) {
				if (key.startsWith("ad_close_")) {
					editor.remove(key);
				}
			}
			editor.commit();
		}
	}

	/**
	 * The state of the weather widgets' layout.
	 */
	public static class SkinSettings {
		/**
		 * Layout index of the weather widgets: the number of the user's cities. 0 shows the
		 * "add city" layout, 1 the weather of the one city, above 1 also the city switch.
		 */
		public int getSkinIndex(Context ctx) {
			// Builds a fresh CityDataManager and counts its cities on every call, so the index
			// follows the stored list, not the controller's cache. Example: two stored cities give
			// index 2.
			return new CityDataManager(ctx).getCities(ctx).size();
		}
	}

	/**
	 * Online widget skins, read from the skin server by com.ralrazo.core.SkinStore.
	 */
	public static class SkinLoader {
		/** Adds a page of skins; 1 added, -4 no more, 0 failure. */
		public int loadSkinList(List<?> list, int offset, int count) {
			// Passes SkinStore's result code back unchanged.
			return com.ralrazo.core.SkinStore.loadPage(list, offset, count);
		}
	}

	/**
	 * Online alarm voices, paged from the calendar server (act=121, like the skin list's act=120):
	 * {"Result":{"total":N,"voices":[{"id":..,"name":..},...]}}.
	 */
	public static class VoiceService {
		static final String LIST_URL = "http://api.calendar.example/api/?act=121";

		/** Adds page (from 0) of size voices to list and sets its total; 1 added, -4 no more, 0 failure. */
		public int fetchVoiceList(VoiceItemList list, int page, int size) {
			StringBuffer buffer = new StringBuffer();
			// Any status other than 200 is a failure and leaves both list and total untouched.
			// page and size go into the query as given.
			if (NetworkUtils.get(LIST_URL + "&page=" + page + "&size=" + size, buffer) != 200) {
				return 0;
			}
			try {
				// A missing "Result" or "voices" throws and ends in 0.
				JSONObject result = new JSONObject(buffer.toString()).getJSONObject("Result");
				JSONArray voices = result.getJSONArray("voices");
				// total is set before the empty check, so an empty last page still updates it;
				// optInt gives 0 when the field is absent.
				list.setTotal(result.optInt("total"));
				if (voices.length() == 0) {
					return -4;
				}
				// An item without an int "id" throws. Items added before it stay in the list even
				// though 0 is returned. A missing name reads as an empty string.
				for (int i = 0; i < voices.length(); i++) {
					JSONObject jo = voices.getJSONObject(i);
					list.add(new VoiceItem(jo.getInt("id"), jo.optString("name")));
				}
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

	/**
	 * The order of the to-do tasks shown by the week widget, saved as a comma list of task ids
	 * under "task_order"; reload reads it again.
	 */
	public static class TaskOrderList {
		private final SharedPreferences prefs;
		private final List<String> order = new ArrayList<String>();

		TaskOrderList(SharedPreferences prefs) {
			this.prefs = prefs;
		}

		public synchronized void reload() {
			// The whole order is replaced from storage. split drops trailing empties and the
			// length check skips inner ones, so "3,,7," gives 3 and 7.
			order.clear();
			for (String id : prefs.getString("task_order", "").split(",")) {
				if (id.length() > 0) {
					order.add(id);
				}
			}
		}
	}

	/**
	 * The weather alarms, kept as a JSON array under "alarms" in the "alarm_data" preferences;
	 * each alarm gets a numeric id when added.
	 */
	public static class AlarmData {
		private final SharedPreferences prefs;

		AlarmData(Context context) {
			// This is its own "alarm_data" file, separate from the controller's preferences.
			prefs = context.getSharedPreferences("alarm_data", Context.MODE_PRIVATE);
		}

		/** Adds the stored alarms to the list. */
		public synchronized void getAlarms(List<AlarmInfo> list) {
			// Appends to the caller's list without clearing it. On a parse failure, alarms read
			// before the error stay and the error is logged. Missing fields read as empty strings.
			try {
				JSONArray array = new JSONArray(prefs.getString("alarms", "[]"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					AlarmInfo info = new AlarmInfo();
					info.setIdAlarmInfo(jo.optString("id"));
					info.setIsFiveModel(jo.optString("isFiveModel"));
					info.setIsWorking(jo.optString("isWorking"));
					info.setHourTime(jo.optString("hourTime"));
					info.setNowDate(jo.optString("nowDate"));
					info.setWeek(jo.optString("week"));
					info.setMinTime(jo.optString("minTime"));
					info.setIsVibrate(jo.optString("isVibrate"));
					list.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void loadAlarms(List<AlarmInfo> list) {
			getAlarms(list);
		}

		/**
		 * The read, the new id and the save all run under this object's lock, so two adds here
		 * never get the same id.
		 */
		public synchronized void addAlarm(AlarmInfo info) {
			List<AlarmInfo> list = new ArrayList<AlarmInfo>();
			getAlarms(list);
			// Example: stored ids "2", "5" and "x" give id 6; with nothing stored, the first id is
			// "1".
			int id = 0;
			for (AlarmInfo a : list) {
				try {
					id = Math.max(id, Integer.parseInt(a.getIdAlarmInfo()));
				} catch (NumberFormatException e) {
					// an alarm without a numeric id does not count
				}
			}
			// The caller's info object also receives the new id.
			info.setIdAlarmInfo(String.valueOf(id + 1));
			list.add(info);
			save(list);
		}

		/** Replaces the stored alarm with the same id. */
		public synchronized void updateAlarm(AlarmInfo info) {
			List<AlarmInfo> list = new ArrayList<AlarmInfo>();
			getAlarms(list);
			for (int i = 0; i < list.size(); i++) {
				// Every stored alarm with this id is replaced. With no match, the list is saved
				// back unchanged.
				if (list.get(i).getIdAlarmInfo().equals(info.getIdAlarmInfo())) {
					list.set(i, info);
				}
			}
			save(list);
		}

		public synchronized void deleteAlarm(AlarmInfo info) {
			List<AlarmInfo> list = new ArrayList<AlarmInfo>();
			getAlarms(list);
			// Walks backwards so a removal does not shift the next unchecked alarm; all alarms
			// with the id are removed.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).getIdAlarmInfo().equals(info.getIdAlarmInfo())) {
					list.remove(i);
				}
			}
			save(list);
		}

		/**
		 * Callers hold the lock. The whole array is rewritten each time, and on an exception
		 * nothing is written.
		 */
		private void save(List<AlarmInfo> list) {
			try {
				JSONArray array = new JSONArray();
				for (AlarmInfo a : list) {
					// org.json's put drops a key whose value is null, so a null field comes back
					// from getAlarms as an empty string.
					JSONObject jo = new JSONObject();
					jo.put("id", a.getIdAlarmInfo());
					jo.put("isFiveModel", a.getIsFiveModel());
					jo.put("isWorking", a.getIsWorking());
					jo.put("hourTime", a.getHourTime());
					jo.put("nowDate", a.getNowDate());
					jo.put("week", a.getWeek());
					jo.put("minTime", a.getMinTime());
					jo.put("isVibrate", a.getIsVibrate());
					array.put(jo);
				}
				prefs.edit().putString("alarms", array.toString()).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
