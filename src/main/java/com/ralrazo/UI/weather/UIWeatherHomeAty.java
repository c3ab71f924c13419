/*
 * Shows a pager of saved cities and keeps a header (city name, suffix, location logo, page dots,
 * title temperature and icon) in step with the selected page. City data is reloaded from
 * uiController into the static cityList on resume, on minute ticks when a refresh is due, and on
 * some broadcasts. resolveCityIndex then picks the page from a one-shot widget request, a pending
 * index set by static callers, or a stored notification city code. A receiver registered in
 * onCreate and removed in onDestroy tracks screen state, alarm start and stop, and weather update
 * states. For states outside 0–4 it fetches weather on a worker thread and posts the result back
 * through a main-thread Handler.
 */
package com.ralrazo.UI.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.Alarm.AlarmHelper;
import com.ralrazo.UI.Alarm.AlarmState;
import com.ralrazo.UI.Alarm.UIAlarmListAty;
import com.ralrazo.UI.Alarm.UIVoiceMgrListAty;
import com.ralrazo.UI.Alarm.VoiceManager;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.UI.HintDialogHelper;
import com.ralrazo.UI.tools.ToolCache;
import com.ralrazo.UI.tools.ScreenUtils;
import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.UI.weather.view.WeatherCardView;
import com.ralrazo.UI.weather.view.ad.AdBanner;
import com.ralrazo.UI.weather.view.ad.base.AdListener;
import com.ralrazo.UI.weather.view.gesture.helper.ImageResultHelper;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.common.DisplayUtils;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.scenelib.activity.view.WebHost;
import com.ralrazo.scenelib.customeview.RoundAnimationView;
import com.ralrazo.utils.image.ImageLoader;
import com.commonUi.commonDialog.CommonDialog;
import com.commonUi.commonDialog.ListDialog;
import com.google.gson.Gson;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.logic.WeatherResolver;
import com.nd.calendar.logic.location.LocationHelper;
import com.nd.calendar.logic.location.LocationInfo.Coordinates;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.DensityUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UIWeatherHomeAty extends UIBaseAty implements OnClickListener,
		com.ralrazo.Ctrl.CustomViewPager.PageChangeListener {
	/**
	 * Shared static list that the pager position, header and dots all index into; reloadCities
	 * reassigns it before any index lookup, and onDestroy clears it.
	 */
	private static List<CityWeatherInfo> cityList = new Vector<CityWeatherInfo>();
	/**
	 * Set by requestWidgetCity and consumed once by resolveCityIndex, which then selects the city
	 * whose id is stored in the widget preferences.
	 */
	private static boolean widgetRequest = false;
	/**
	 * -1 means no pending selection; resolveCityIndex resets it to -1 on every call, whether or
	 * not it used the value.
	 */
	private static int pendingCityIndex = -1;

	/**
	 * onDestroy reaches the registered hosts through this weak reference, destroys each one and
	 * then clears the list.
	 */
	private static WeakReference<ArrayList<WebHost>> sceneViews;
	private static ArrayList<WebHost> sceneList;
	/**
	 * When set, onResume refreshes the card at the current position; the flag is cleared only if
	 * that card view was found, so it survives until a card exists.
	 */
	static public boolean refreshPending = false;
	static public boolean pendingShowWarning = false;
	static public boolean pendingShowTomorrow = false;

	/**
	 * Static entry point; the flag takes effect on the next reloadCities, such as the one in
	 * onResume.
	 */
	public static void requestWidgetCity() {
		widgetRequest = true;
	}

	private LocationHelper locationHelper;
	/**
	 * Every window attach starts a location request; non-null coordinates overwrite the shared
	 * AppConstants latitude and longitude, and a null result leaves the previous values.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(locationHelper == null){
			locationHelper = new LocationHelper(CalendarApp.appContext);
		}
		locationHelper.requestLocation(CalendarApp.appContext, new LocationHelper.LocationCallback() {
			@Override
			public void onLocated(Coordinates coords) {
				if(coords != null){
					AppConstants.latitude = coords.latitude;
					AppConstants.longitude = coords.longitude;
				}
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(locationHelper != null){
			locationHelper.release();
		}
	}

	private void sendDelayedMessage(int msg, int delay)
	{
		delayHandler.sendEmptyMessageDelayed(msg, delay);
	}

	/**
	 * Interval in milliseconds between pulse animations of the add-city button in
	 * buttonPulseHandler.
	 */
	static final int BTN_ANIMATION_DELAY = 3000;

	private SettingsStore settings;
	public CityAdapter cityAdapter;

	public CustomViewPager cityPager;

	private View weatherHomeBar;

	/**
	 * Chooses what updateHeader shows: when false, the alarm and share buttons; when true, the
	 * title temperature and weather icon instead.
	 */
	public boolean titleCollapsed = false;

	private TextView cityNameView;
	private TextView cityNameSuffixView;
	private ImageView locationLogo;
	private TextView titleTempView;
	private ImageView titleWeatherView;
	private ImageView titleAdView;
	/**
	 * Becomes true the first time the pager has a positive height during a pre-draw pass; until
	 * then each onResume installs another pre-draw listener.
	 */
	private boolean layoutReady = false;
	private LinearLayout dotLayout;
	private ImageView shareButton;
	private ImageView alarmButton;
	private AdBanner adBanner;

	public WeatherManager weatherHelper = null;

	/**
	 * True only between onCreate and the first onResume, so the 100 ms message is queued just once
	 * per creation.
	 */
	private boolean initialLoad = false;
	/**
	 * Self-rescheduling loop: each message starts the add button's animation and queues the next
	 * one 3000 ms later, for as long as the button exists. checkEmptyState starts it, and it stops
	 * only through removeMessages(0) in checkEmptyState or onDestroy.
	 */
	private Handler buttonPulseHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (findViewById(R.id.add_city_btn) != null) {
				((RoundAnimationView) findViewById(R.id.add_city_btn)).startAnimation();
				buttonPulseHandler.sendEmptyMessageDelayed(0,BTN_ANIMATION_DELAY);
			}
		}
	};

	@SuppressLint("HandlerLeak") private Handler delayHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Makes the first reloadCities always position the pager and default to index 0 instead of
	 * looking up the last saved city code.
	 */
	boolean firstLoad = true;
	/**
	 * Updated from screen on and off broadcasts; while true, minute ticks skip reloading and
	 * onResume returns early.
	 */
	private boolean screenOff = false;

	private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// All branches share one try, so a failure in any of them, such as a null view, is
			// printed and dropped instead of escaping the receiver.
			try {
				String act = intent.getAction();

				if (Intent.ACTION_SCREEN_OFF.equals(act)) {
					screenOff = true;
				} else if (Intent.ACTION_SCREEN_ON.equals(act)) {
					screenOff = false;
				} else if (Intent.ACTION_TIME_TICK.equals(act)) {
					// The flag is reset before reloading, so the next tick does not repeat the
					// reload unless uiController marks a refresh due again.
					if (!screenOff && uiController.isRefreshDue()) {
						uiController.resetRefreshFlag();
						reloadCities();
					}
				} else if (act.equals("com.ralrazo.action.FIRST_CITY")) {
					WeatherCardView v = cityAdapter.findItemByPosition(cityPager.getCurrentPosition());
					if (v != null) {
						v.refreshWeather();
					}
				} else if (act.equals("com.ralrazo.action.UPDATE_WEATHER")) {
					// A missing id extra defaults to 0, and ids of 0 or less are ignored; a
					// missing state defaults to 0.
					int id = intent.getIntExtra("id", 0);
					if (id > 0) {
						int state = intent.getIntExtra("state", 0);
						boolean locationChange = intent.getBooleanExtra("locationChange", false);
						onWeatherUpdateState(id, state, locationChange);
					}
				}
				else if (act.equals("com.ralrazo.action.CITY")) {
					// Reloads only when a notification city code is stored; resolveCityIndex then
					// selects that city and clears the code.
					if (!settings.getString("notify_cityCode", "").equals("")) {
						reloadCities();
					}
				} else if (act.equals("com.ralrazo.action.STOP_ALARM")) {
					// Stop restores the static icon only when a start broadcast created an
					// animation earlier.
					if (alarmAnimation != null) {
						alarmAnimation.stop();
						alarmButton.setImageResource(R.drawable.voice2);
					}
				} else if (act.equals("com.ralrazo.action.START_ALARM")) {
					if (alarmButton != null) {
						// Start swaps in the animation drawable and keeps a reference to it, so
						// the stop branch can end the same animation.
						alarmButton.setImageResource(R.drawable.voice_animation);
					}
					alarmAnimation = (AnimationDrawable) alarmButton.getDrawable();
					alarmAnimation.start();

				} else if (act.equals("com.ralrazo.action.city.family")) {
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Used by the number picker built in onActivityResult, whose rows are added in phoneNumbers
	 * order, so which indexes that list directly. It acts only when more than one number was
	 * loaded: an empty number shows a toast, any other opens the dialer with it.
	 */
	private ListDialog.ItemClickListener dialogListener = new ListDialog.ItemClickListener() {

		@Override
		public void onItemClick(int which) {
			try {
				int size = phoneNumbers.size();
				if (size > 1) {
					String phoneNumber = phoneNumbers.get(which);
					if (phoneNumber.equals("")) {
						Toast.makeText(UIWeatherHomeAty.this, R.string.family_tel_no_num, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
						startActivity(intent);
					}
				}
			} catch (Exception e) {

			}
		}
	};

	AnimationDrawable alarmAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: weatherHelper must exist before initViews stores the pager in it, the
		// views must be found before setupCityPager binds the adapter and header bar, and the
		// padding step needs the header bar.
		super.onCreate(savedInstanceState);

		weatherHelper = WeatherManager.getInstance(getApplicationContext());

		initViews();
		setupCityPager();
		applyStatusBarPadding();
		registerActionReceiver();

		initialLoad = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (screenOff) {
			return;
		}
		if (!layoutReady) {
			// The listener returns false, which cancels each draw pass it sees. Once a positive
			// height appears it removes itself and marks the layout ready; until then it keeps
			// cancelling passes.
			cityPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					int height = cityPager.getHeight();
					int width = cityPager.getWidth();

					if (height > 0) {
						layoutReady = true;
						cityPager.getViewTreeObserver().removeOnPreDrawListener(this);
					}
					return false;
				}
			});
		}
		// The reload runs first, so the card refreshed below is the one for the city just
		// selected.
		reloadCities();
		if (refreshPending && cityAdapter != null) {
			WeatherCardView v = cityAdapter.findItemByPosition(cityPager.getCurrentPosition());
			if (v != null) {
				v.refreshWeather();
				refreshPending = false;
			}
		}
		// With no cities, the empty state is announced with a broadcast on the application
		// context.
		if (cityList.size() == 0) {
			Intent intent = new Intent();
			intent.setAction("com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.nocity");
			getApplication().sendBroadcast(intent);
		}

		// Message 0 is queued on every resume; message 2 only on the first resume after onCreate.
		sendDelayedMessage(0, 1000);
		if (initialLoad) {
			initialLoad = false;
			sendDelayedMessage(2, 100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases every video player whenever the screen is paused, so none keeps playing in the
		// background.
		JZVideoPlayer.releaseAllVideos();
	}

	/**
	 * Rebuilds the page indicator. It is hidden for zero or one city; otherwise one 3 dp dot per
	 * city is added, capped at 5, with 2 dp margins and equal weight. For example, 8 cities give 5
	 * dots.
	 */
	private void refreshDots() {
		dotLayout.removeAllViews();
		if (cityList.size() <= 1) {
			dotLayout.setVisibility(View.GONE);
		} else {
			dotLayout.setVisibility(View.VISIBLE);
			int count = cityList.size() > 5 ? 5 : cityList.size();
			for (int i = 0; i < count; i++) {
				ImageView dotImage = new ImageView(this);
				dotImage.setImageResource(R.drawable.city_dot_normal);
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(DensityUtils.dp2px(this, 3), DensityUtils.dp2px(this, 3));
				params.weight = 1;
				params.leftMargin = params.rightMargin = DensityUtils.dp2px(this, 2);
				dotLayout.addView(dotImage, params);
			}
		}
	}

	/**
	 * Clamps the index to the last dot, so with 8 cities and 5 dots, pages 4 to 7 all light the
	 * fifth dot; with no dots the loop never runs.
	 */
	private void highlightDot(int highlight) {
		if (highlight >= dotLayout.getChildCount()) {
			highlight = dotLayout.getChildCount() - 1;
		}
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			View child = dotLayout.getChildAt(i);
			if (child instanceof ImageView) {
				ImageView dot = (ImageView) child;
				if (i == highlight) {
					dot.setImageResource(R.drawable.city_dot_highlight);
				} else {
					dot.setImageResource(R.drawable.city_dot_normal);
				}
			}
		}

	}

	/**
	 * The filter must list every action weatherReceiver handles. Time tick and screen on and off
	 * are delivered only to receivers registered at runtime like this one.
	 */
	private void registerActionReceiver() {
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(Intent.ACTION_TIME_TICK);

		actionFilter.addAction(Intent.ACTION_SCREEN_OFF);
		actionFilter.addAction(Intent.ACTION_SCREEN_ON);

		actionFilter.addAction("com.ralrazo.action.FIRST_CITY");
		actionFilter.addAction("com.ralrazo.action.CITY");
		actionFilter.addAction("com.ralrazo.action.STOP_ALARM");
		actionFilter.addAction("com.ralrazo.action.START_ALARM");
		actionFilter.addAction("com.ralrazo.action.city.family");
		actionFilter.addAction("com.ralrazo.action.UPDATE_WEATHER");

		registerReceiver(weatherReceiver, actionFilter);
	}

	/**
	 * Loads the cities into the static list, then gives the adapter its own copy, so later
	 * reassignments of cityList reach the adapter only through setCities. weatherHelper keeps the
	 * adapter through a weak reference.
	 */
	void setupCityPager() {
		settings = SettingsStore.getInstance(getApplicationContext());

		cityList = uiController.loadCities(this, false);

		List<CityWeatherInfo> cityData = new Vector<CityWeatherInfo>();
		cityData.addAll(cityList);

		cityAdapter = new CityAdapter(this, cityData);
		weatherHelper.cityAdapterRef = new WeakReference<>(cityAdapter);

		cityPager.setAdapter(cityAdapter);
		cityAdapter.setHeaderView(weatherHomeBar);
	}

	/**
	 * Inflates the layout, caches the header views and routes every click to this activity's
	 * onClick; an offscreen limit of 1 keeps only neighbouring city pages built.
	 */
	void initViews() {
		setContentView(R.layout.weather_home);
		titleAdView = (ImageView) findViewById(R.id.ivTitleAd);
		cityPager = (CustomViewPager) findViewById(R.id.vp_city_weather);
		weatherHelper.cityPagerRef = new WeakReference<>(cityPager);
		dotLayout = (LinearLayout) findViewById(R.id.city_dot_layout);
		dotLayout.setOnClickListener(this);

		cityNameView = (TextView) findViewById(R.id.tv_city_name);
		cityNameSuffixView = (TextView) findViewById(R.id.tv_city_name_2);
		locationLogo = (ImageView) findViewById(R.id.location_logo);
		cityPager.setOffscreenPageLimit(1);
		cityPager.setOnPageChangeListener(this);

		weatherHomeBar = findViewById(R.id.v_weather_home_bar);
		titleTempView = (TextView) findViewById(R.id.title_temp);
		titleWeatherView = (ImageView) findViewById(R.id.title_weather);
		findViewById(R.id.add_city_btn).setOnClickListener(this);
		weatherHomeBar.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setOnClickListener(this);

		alarmButton = (ImageView) findViewById(R.id.iv_alarm);
		alarmButton.setOnClickListener(this);

		findViewById(R.id.tv_title_text).setOnClickListener(this);

		updateShareButton();
	}

	/**
	 * Disabling share hides the button and returns early. Otherwise the style flag picks the icon,
	 * and the same flag decides in onClick whether the button opens voice alarms or sharing.
	 */
	private void updateShareButton() {
		if (AppConfig.GetInstance().DISABLE_SHARE) {
			shareButton.setVisibility(View.INVISIBLE);
			return;
		}

		if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
			shareButton.setImageResource(R.drawable.ic_weather_homemore_clock);
		} else {
			shareButton.setImageResource(R.drawable.icon_btn_share_main);
		}
	}

	@Override
	public void onClick(View view) {
		// The add button and the title text both open weather settings; the alarm button sends the
		// alarm broadcast built from the current running state.
		switch (view.getId()) {
			case R.id.iv_share:
				if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
					openVoiceAlarm();
				} else {
					shareWeather(view);
				}
				break;
			case R.id.add_city_btn:
			case R.id.tv_title_text:
				openWeatherSettings();
				break;
			case R.id.iv_alarm:
				Analytics.submitEvent(this, 140017);
				boolean isAlarmRuning = AlarmState.alarmRunning;
				sendAlarmBroadcast(isAlarmRuning);
				break;
			default:
				break;
		}
	}

	/**
	 * Broadcasts to the alarm receiver action with fromAlarm false and isStop set to the negation
	 * of the argument. onClick passes the current running state; onDestroy passes false, which
	 * sends isStop true.
	 */
	private void sendAlarmBroadcast(boolean isAlarmRuning) {
		Intent intent = new Intent();
		intent.putExtra("fromAlarm", false);
		intent.putExtra("isStop", !isAlarmRuning);
		// FLAG_RECEIVER_INCLUDE_BACKGROUND
		intent.addFlags(16777216);
		intent.setAction("com.ralrazo.UI.Alarm.AlarmReceivers");
		sendBroadcast(intent);
	}

	/**
	 * Opens the alarm list only when the voice feature is enabled and at least one alarm exists;
	 * otherwise it opens the voice manager list. Both start as new tasks.
	 */
	private void openVoiceAlarm() {
		Analytics.submitEvent(this, 250008);
		int count = AlarmHelper.getAlarmCount();
		if (VoiceManager.isEnabled("voice") && count > 0) {
			Intent intent = new Intent(this, UIAlarmListAty.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, UIVoiceMgrListAty.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Picks the page in priority order. First a one-shot widget request, or else the pending
	 * index; then a non-empty notification code overrides either and is cleared from settings. If
	 * the result is still -1, the first load uses 0 and later loads use the last saved city code,
	 * falling back to 0. For example, pending index 2 with a code matching index 4 yields 4. A
	 * widget id not in the list yields 0, because indexOfCityId returns 0 on no match.
	 */
	int resolveCityIndex() {
		int cityIndex = -1;

		if (widgetRequest) {
			widgetRequest = false; // only does it once
			SharedPreferences prefs = com.ralrazo.Widget.WidgetUtils.getPrefs(getApplicationContext(), "widgeFileName");
			int cityId = prefs.getInt("Widget_CityID", 0);
			if (cityId > 0) {
				cityIndex = indexOfCityId(cityId);
			}
		} else if (pendingCityIndex != -1) {
			cityIndex = pendingCityIndex;
		}

		String code = settings.getString("notify_cityCode", "");
		if (!code.equals("")) {
			cityIndex = indexOfCityCode(code);
			settings.putString("notify_cityCode", "");
			settings.commit();
		}

		if (cityIndex == -1) {
			if (firstLoad) {
				cityIndex = 0;
			} else {
				cityIndex = indexOfCityCode(uiController.getLastCityCode());
				if (cityIndex == -1) {
					cityIndex = 0;
				}
			}
		}

		// Cleared on every call, so a pending index is never reused by a later reload.
		pendingCityIndex = -1;
		return cityIndex;
	}

	/**
	 * Splits the name on dots. One part shows only the main name; two parts show the second as a
	 * visible suffix; three or more leave both views unchanged. The location logo shows only when
	 * getFromGps is 2, and index must be a valid position in cityList.
	 */
	private void showCityName(int index) {
		if (cityList.size() > 0) {
			CityWeatherInfo city = cityList.get(index);
			if (city != null) {
				String[] cityNames = city.getCityName().split("\\.");
				if (cityNames.length == 1) {
					cityNameView.setText(cityNames[0]);
					cityNameSuffixView.setVisibility(View.GONE);
				} else if (cityNames.length == 2) {
					cityNameView.setText(cityNames[0]);
					cityNameSuffixView.setText(cityNames[1]);
					cityNameSuffixView.setVisibility(View.VISIBLE);
				}
				if (city.getFromGps() == 2) {
					locationLogo.setVisibility(View.VISIBLE);
				} else {
					locationLogo.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Steps run in order: reload the list, rebuild the dots, update the empty state, resolve the
	 * index, then update the header before moving the pager. The pager moves on the first load,
	 * when the index differs, or on a forced refresh. A forced refresh rebinds the adapter with
	 * deferred loading, jumps without animation and then flushes the deferred loads; otherwise it
	 * scrolls smoothly.
	 */
	void reloadCities() {
		cityList = uiController.loadCities(this, false);
		refreshDots();

		checkEmptyState();

		int cityIndex = resolveCityIndex();

		updateHeader(cityIndex);

		if (firstLoad || cityPager.getCurrentItem() != cityIndex || uiController.isForceRefresh()) {
			if (uiController.isForceRefresh()) {
				cityAdapter.deferLoad = true;
				cityAdapter.setCities(cityList);
				cityPager.setCurrentItem(cityIndex, false);
				cityAdapter.deferLoad = false;
				cityAdapter.flushDeferred();
			} else {
				cityPager.setCurrentItem(cityIndex, true);
			}
			if (firstLoad) {
				firstLoad = false;
			}
		}

		uiController.setNeedRefresh(false);
	}

	/**
	 * Sets the explicit class name on the intent and starts it only when the intent resolves.
	 */
	void openWeatherSettings() {
		Intent intent = new Intent(this, UIWeatherSetAty.class);
		intent.setClassName(getPackageName(), UIWeatherSetAty.class.getName());

		if (DensityUtils.isIntentAvailable(this, intent)) {
			this.startActivity(intent);
		}
	}

	/**
	 * For an empty list while first_to_weather is true (the default), it opens settings and
	 * returns false without touching the views. Otherwise an empty list shows the error layout,
	 * hides the pager and header and restarts the pulse loop after 1 s. A non-empty list restores
	 * the views and stops the pulse.
	 */
	boolean checkEmptyState() {
		if (cityList.size() < 1) {
			if (settings.getBoolean("first_to_weather", true)) {
				openWeatherSettings();
				return false;
			}

			weatherHomeBar.setVisibility(View.INVISIBLE);
			findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
			cityPager.setVisibility(View.INVISIBLE);
			buttonPulseHandler.removeMessages(0);
			buttonPulseHandler.sendEmptyMessageDelayed(0, 1000L);
			TextView tipView = (TextView) findViewById(R.id.error_tip);
			tipView.setText(R.string.add_city_tip);
		} else {
			findViewById(R.id.error_layout).setVisibility(View.GONE);
			cityPager.setVisibility(View.VISIBLE);
			weatherHomeBar.setVisibility(View.VISIBLE);
			buttonPulseHandler.removeMessages(0);
		}

		return true;
	}

	public View getWeatherHomeBar() {
		return weatherHomeBar;
	}

	/**
	 * Returns false when the pager has not been created yet.
	 */
	public boolean isPagerAt(int index) {
		return (cityPager != null && cityPager.getCurrentItem() == index);
	}

	/**
	 * Sharing is refused, in this order: when there are no cities, when the city code is empty,
	 * while the update state is 3, or when the data is incomplete. Otherwise the current card is
	 * refreshed and the share popup is built 30 ms later on delayHandler. The city name is UTF-8
	 * URL-encoded, and the raw name is used if encoding fails.
	 */
	public void shareWeather(final View view) {
		Analytics.submitEvent(this, 210001);

		if (cityList.size() == 0) {
			Toast.makeText(this, R.string.none_city_data_hint, Toast.LENGTH_SHORT).show();
		} else {
			// The pager's current item is used directly as an index into cityList.
			final CityWeatherInfo cityWeather = cityList.get(cityPager.getCurrentItem());
			String cityCode = cityWeather.getCityCode();
			if (TextUtils.isEmpty(cityCode)) {
				Toast.makeText(this, R.string.none_city_data_hint, Toast.LENGTH_SHORT).show();
			} else if (cityWeather.getUpdateState() == 3) {
				Toast.makeText(this, "天气正在更新中，请稍候再分享", Toast.LENGTH_SHORT).show();
			} else if (!hasCompleteData(cityWeather)) {
				Toast.makeText(this, "天气数据不完整，无法进行分享", Toast.LENGTH_SHORT).show();
			} else {
				if (this.cityAdapter != null) {
					WeatherCardView v = this.cityAdapter.findItemByPosition(cityPager.getCurrentPosition());
					if (v != null) {
						v.refreshWeather();
					}
				}
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						String cityName = cityWeather.getCityName();
						if (cityName != null) {
							try {
								cityName = URLEncoder.encode(cityName, "utf-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						String shareUrl = "http://api.weather.example/api/?act=116&city=" + cityWeather.getCityCode()
								+ "&cityName=" + cityName + "&shareType=1";
						SharePopupWindow shareWindow = SharePopupWindow.showForUrl(view, shareUrl);
						if (shareWindow != null) {
							shareWindow.setCancelListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									Analytics.submitEvent(view.getContext(), 150512);
								}
							});
							// The screenshot is taken only when the popup asks for a bitmap, not
							// when sharing starts.
							shareWindow.imageProvider = new SharePopupWindow.BitmapProvider() {
								@Override
								public Bitmap getBitmap() {
									return captureScreen();
								}
							};
						}
					}
				}, 30);
			}
		}

	}

	/**
	 * 对整个窗口截图
	 */
	private Bitmap captureScreen() {
		// When status bar padding applies, the status bar strip is cropped off the top. For a 1920
		// px decor view with a 60 px status bar, the bitmap starts at y 60 and is 1860 px tall, at
		// screen width.
		View view = getWindow().getDecorView();
		view.buildDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, SettingsStore.needsStatusBarPadding() ? AppConstants.statusBarHeight : 0, DisplayUtils.getScreenWidth(this), view.getHeight() -(SettingsStore.needsStatusBarPadding() ? AppConstants.statusBarHeight : 0));
		view.destroyDrawingCache();
		return bmp;
	}

	/**
	 * Complete means the city and its real-time data are non-null and not empty and there are more
	 * than 3 days of forecast, so at least 4. Any exception counts as incomplete.
	 */
	private boolean hasCompleteData(CityWeatherInfo cityWeather) {

		try {
			if (!cityWeather.isNullData()) {
				DayWeatherInfo daysWeather = cityWeather.getWeatherInfo();
				RealTimeWeatherInfo rtWeather = cityWeather.getRealTimeWeather();
				if (daysWeather != null && rtWeather != null && !rtWeather.isNullData()) {
					if (daysWeather.getDays().size() > 3) {
						return true;
					}
				}
			}

		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * Linear search by id that returns 0, not -1, when nothing matches, so callers fall back to
	 * the first city.
	 */
	final int indexOfCityId(int id) {
		int size = cityList.size();
		for (int i = 0; i < size; ++i) {
			if (cityList.get(i).getId() == id) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Static, so other screens can choose a page before this activity resumes; it also sets
	 * refreshPending, so onResume refreshes that card.
	 */
	public static void setPendingCity(int cityIndex) {
		pendingCityIndex = cityIndex;
		refreshPending = true;
	}

	/** 推送点击切到第几个城市，同 setPendingCity */
	public static void setCurrentCity(int cityIndex) {
		setPendingCity(cityIndex);
	}

	/**
	 * An empty code returns -1 without scanning, and the first match wins when codes repeat;
	 * callers must pass a non-null code.
	 */
	public int indexOfCityCode(String cityCode) {
		if(!cityCode.isEmpty()) {
			int size = cityList.size();
			for (int i = 0; i < size; ++i) {
				if (cityList.get(i).getCityCode().equals(cityCode)) {
					Log.d("index" , "" + i);
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void onScrollStarted() {

	}

	/**
	 * Updates the header from the pager's current item, then checks the card at the new position.
	 * If weatherHelper says it needs an update, a service update is requested and loading is
	 * shown; otherwise loading is hidden. The page change is reported in either case.
	 */
	@Override
	public void onPageSelected2(int lastPosition, int currentPosition) {
		refreshCurrentCity();
		WeatherCardView view = cityAdapter.findItemByPosition(currentPosition);
		if (view != null) {
			if (weatherHelper.needsUpdate(view.cityCode, view.cityName, view.fromGps)) {
				UpdateWeatherService.requestUpdate(UIWeatherHomeAty.this, view.cityId, view.cityCode);
				view.showLoading();
			} else {
				view.hideLoading();
			}
		}
		Reporter.getInstance().reportAction("W106");
	}

	private CityWeatherInfo findCityById(int id) {
		for (CityWeatherInfo ci : cityList) {
			if (ci.getId() == id) {
				return ci;
			}
		}

		return null;
	}

	/**
	 * Unknown ids are ignored. States 0 to 4 are stored on the city. For state 2 on a GPS city,
	 * while the prompt flag is set and the GPS provider is off, a dialog offers location settings.
	 * Either button clears the flag, so the dialog does not reappear until it is set again.
	 */
	private void onWeatherUpdateState(final int id, int state, final boolean locationChange) {
		CityWeatherInfo ci = findCityById(id);
		if (ci == null) {
			return;
		}

		switch (state) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			ci.setUpdateState(state);

			if (WeatherCardView.locationPromptShown && ci.getFromGps() == 2 && state == 2 && !isGpsEnabled()) {
				CommonDialog dialog = new CommonDialog(UIWeatherHomeAty.this).initialize()
						.setTitle("未开启定位服务")
						.setMessage("请开启定位服务，以方便获得您所在位置的天气信息");
				dialog.setPositiveButton("打开定位服务", new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);

							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						WeatherCardView.locationPromptShown = false;
					}
				});
				dialog.setNegativeButton("忽略", new OnClickListener() {
					@Override
					public void onClick(View v) {
						WeatherCardView.locationPromptShown = false;
						Toast.makeText(UIWeatherHomeAty.this, "获取定位信息失败", Toast.LENGTH_SHORT).show();
					}
				});
				dialog.show();
			}

			break;
		default:
			// Any other state triggers a background fetch. The Handler is created here on the main
			// thread, so the success branch updates views safely; what 1, the failure message, is
			// ignored.
			fetchCityWeather(ci.getId(), new Handler() {
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
						case 0:
							CityWeatherJson weather = (CityWeatherJson) msg.obj;
							CityWeatherInfo cw = findCityById(msg.arg1);
							if ("000000000".equals(cw.getCityCode())) {
							}
							cw.setCityJson(weather);
							cw.setUpdateState(0);
							onCityUpdated(cw);
							applyWeatherInfo(cw, locationChange);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Does nothing without an adapter. Otherwise it marks the city up to date, refreshes the
	 * header from the current page, and notifies the card with this id if that card is built.
	 */
	void onCityUpdated(CityWeatherInfo cw) {
		if (cityAdapter != null) {
			cw.setUpdateState(0);
			refreshCurrentCity();
			WeatherCardView wc = cityAdapter.findItemById(cw.getId());
			if (wc != null) {
				wc.onWeatherUpdated(cw.getId(), 0, null);
			}
		}
	}

	/**
	 * The resolver fetch runs on a new thread. Success sends what 0 with the id in arg1 and arg2
	 * and the filled json as obj; failure sends what 1 with arg1 set to the id. An exception is
	 * printed and sends no message.
	 */
	void fetchCityWeather(final int id, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WeatherResolver resolver = uiController.getResolver();
					CityWeatherJson weather = new CityWeatherJson();
					Message msg = null;
					if (resolver.fetchWeather(UIWeatherHomeAty.this, id, weather)) {
						msg = handler.obtainMessage(0, id, id, weather);
					} else {
						msg = handler.obtainMessage(1, id);
					}

					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * If the built card for this id carries the code "000000000", the card is bound directly and
	 * the city saved through weatherHelper. Otherwise the adapter is rebuilt only on a location
	 * change, with skipUpdate set only around setCities.
	 */
	void applyWeatherInfo(CityWeatherInfo cw, boolean locationChange) {
		WeatherCardView wc = cityAdapter.findItemById(cw.getId());
		if (wc != null && "000000000".equals(wc.cityCode)) {
			wc.bindInfo(cw);
			weatherHelper.saveCity(cw.getCityCode(), cw.getCityName(), cw.getFromGps());
		} else {
			if (locationChange) {
				cityAdapter.skipUpdate = true;
				cityAdapter.setCities(cityList);
				cityAdapter.skipUpdate = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// When no alarm is running, this sends the alarm broadcast with isStop true.
		if(!AlarmState.alarmRunning){
			Log.e("xxx", "cancel");
			sendAlarmBroadcast(false);
		}
		buttonPulseHandler.removeMessages(0);
		if(sceneViews != null){
			ArrayList<WebHost> hosts = sceneViews.get();
			if(hosts != null){
				for(int i = 0; i < hosts.size(); i++){
					WebHost host = hosts.get(i);
					if(host != null){
						host.destroy();
					}
				}
				hosts.clear();
			}

		}
		// If unregistering throws, the city list is not cleared, but super.onDestroy still runs.
		try {
			unregisterReceiver(weatherReceiver);
			if(cityList != null){
				cityList.clear();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void refreshCurrentCity() {
		// -1 tells updateHeader to use the pager's current item.
		updateHeader(-1);
	}

	/**
	 * Does nothing for an empty list. It records the index, name and code with uiController and
	 * fills the title temperature and icon. Then titleCollapsed decides whether those or the alarm
	 * and share buttons are visible.
	 */
	private void updateHeader(int cityIndex) {
		if (cityList.size() > 0) {
			if (cityIndex == -1) {
				cityIndex = cityPager.getCurrentItem();
			}

			showCityName(cityIndex);
			highlightDot(cityIndex);

			CityWeatherInfo cityWeather = cityList.get(cityIndex);
			uiController.setCurrentCityIndex(cityIndex);
			uiController.saveCityName(cityWeather.getCityName());
			uiController.saveCityCode(cityWeather.getCityCode());

			titleTempView.setText(cityWeather.getTemperature());
			int weatherImg = cityWeather.getWeatherImg();
			titleWeatherView.setImageResource(weatherImg);

			if (!titleCollapsed) {
				titleTempView.setVisibility(View.INVISIBLE);
				titleWeatherView.setVisibility(View.INVISIBLE);
				alarmButton.setVisibility(View.VISIBLE);
				updateShareButton();
			} else {
				titleTempView.setVisibility(View.VISIBLE);
				titleWeatherView.setVisibility(View.VISIBLE);
				alarmButton.setVisibility(View.INVISIBLE);
				shareButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Filled by onActivityResult and read by dialogListener by row index; contactName is set only
	 * when the picker is shown.
	 */
	List<String> phoneNumbers = new ArrayList<String>();
	String contactName = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver cr = getContentResolver();
			Cursor cursor = managedQuery(data.getData(), null, null, null, null);
			cursor.moveToFirst();
			String name = cursor.getString(cursor.getColumnIndex(android.provider.ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(android.provider.ContactsContract.Contacts._ID));
			Cursor phones = cr.query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { String.valueOf(contactId) }, null);

			phoneNumbers.clear();
			while (phones.moveToNext()) {
				String phoneNumber = phones.getString(phones
						.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
				phoneNumbers.add(phoneNumber);
			}

			if (phoneNumbers.size() > 1) {
				contactName = name;

				String[] items = (String[]) phoneNumbers.toArray(new String[phoneNumbers.size()]);

				ListDialog listDialog = new ListDialog(this).initialize();
				listDialog.setTitle("选择号码");

				for (int i = 0, count = (items == null) ? 0 : items.length; i < count; ++i) {
					listDialog.addItem(items[i], ListDialog.ColorStyle.Gray, dialogListener);
				}
				listDialog.show();
			} else if (phoneNumbers.size() == 1) {
				try {
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumbers.get(0)));
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Checks only the GPS provider; other location providers are not considered.
	 */
	private boolean isGpsEnabled() {
		LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Grows the header by the status bar height, both in top padding and in layout height, so its
	 * content keeps its size. For example, a 48 px bar with a 60 px status bar becomes 108 px tall
	 * with 60 px more top padding.
	 */
	private void applyStatusBarPadding() {
		if (SettingsStore.needsStatusBarPadding() && weatherHomeBar != null) {
			weatherHomeBar.setPadding(weatherHomeBar.getPaddingLeft(),
					weatherHomeBar.getPaddingTop() + AppConstants.statusBarHeight, weatherHomeBar.getPaddingRight(),
					weatherHomeBar.getPaddingBottom());
			RelativeLayout.LayoutParams llp = (android.widget.RelativeLayout.LayoutParams) weatherHomeBar.getLayoutParams();
			llp.height = llp.height + AppConstants.statusBarHeight;
			weatherHomeBar.setLayoutParams(llp);
		}
	}
	/**
	 * The list is also held strongly, so it stays until destroy; registering the same
	 * host twice is ignored.
	 */
	public static void registerScene(WebHost webView) {
		// A new list is created when none exists yet or the weak reference was cleared, and both
		// references then point to it.
		if(sceneViews == null || sceneViews.get() == null){
			ArrayList<WebHost> scenes = new ArrayList<WebHost>();
			sceneList = scenes;
			sceneViews = new WeakReference<ArrayList<WebHost>>(scenes);
		}
		ArrayList<WebHost> scenes = sceneViews.get();
		if(! scenes.contains(webView)){
			scenes.add(webView);
		}
	}
	/**
	 * Listens to the banner. onAdData parses the json into an AdEntity, shows the first item's
	 * logo in the title ad view and makes this object its click handler. The isShow and isClick
	 * flags on the item let the show and click scripts each be submitted once.
	 */
	class AdClickListener implements OnClickListener, AdListener {
		AdItem adItem;

		@Override
		public void onAdShown() {
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdError() {
		}

		/*AdEntity可以提供多个adItem，但是只使用第一个*/
		@Override
		public void onAdData(String json) {
			// Empty json or a parse failure hides the ad view; valid json with no items leaves its
			// visibility unchanged.
			if (TextUtils.isEmpty(json)) {
				titleAdView.setVisibility(View.GONE);
			} else {
				try {
					Gson gson = new Gson();
					AdEntity ad = gson.fromJson(json, AdEntity.class);
					if (ad != null && ad.items != null && ad.items.size() > 0) {
						adItem = ad.items.get(0);
						ImageLoader.with((View) titleAdView).load(adItem.logo).into(titleAdView);
						titleAdView.setVisibility(View.VISIBLE);
						titleAdView.setOnClickListener(this);
						showAdItem(adItem);
					}
				} catch (Exception e) {
					Log.e("xxx", e.toString());
					titleAdView.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Submits show tracking once per item, and only when the item has a web view with
		 * non-empty html and a non-empty onShow script; the entry holds the ad view only weakly.
		 */
		private void showAdItem(AdItem adItem) {
			if (adItem != null && !adItem.isShow && adItem.webView != null) {
				if (!TextUtils.isEmpty(adItem.webView.html) && !TextUtils.isEmpty(adItem.onShow)) {
					adItem.isShow = true;
					ToolCache.CacheEntry entry = new ToolCache.CacheEntry();
					entry.viewRef = new WeakReference<>(titleAdView);
					entry.html = adItem.webView.html;
					entry.onShowScript = adItem.onShow;
					ScreenUtils.getInstance().submit(entry);

				}
			}
		}

		/**
		 * Without a network, a hint dialog is shown when the context is an Activity. With one and
		 * a current banner ad, it opens the item's act url when that url resolves to an intent,
		 * then submits the click script once per item.
		 */
		@Override
		public void onClick(View view) {
			if (NetworkUtils.isNetworkAvailable(view.getContext())) {
				if (adBanner.getCurrentAd() != null) {
					String actionUrl = this.adItem.act;
					if (!TextUtils.isEmpty(actionUrl)) {
						Intent intent = JumpUrlControl.getActionIntent(view.getContext(), actionUrl);
						if (intent != null) {
							view.getContext().startActivity(intent);
						}
					}
					// click events
					if (!adItem.isClick && adItem.webView != null) {
						adItem.isClick = true;
						ImageResultHelper.load(adItem.webView.html, adItem.onClick);
					}
				}
			} else {
				Context context = view.getContext();
				if (context instanceof Activity) {
					HintDialogHelper.showHint((Activity) context);
				}
			}
		}
	}
	/**
	 * Null entities are ignored. The first entity creates, configures and binds the banner with a
	 * new listener; later ones rebind and refresh only when shouldRefresh is set.
	 */
	public void adBanner(AdEntity entity){
		if(entity != null){
			if( adBanner ==null){
				adBanner = new AdBanner(this);
				adBanner.setStyle(1);
				adBanner.setShowClose(true);
				adBanner.setFullWidth(true);
				adBanner.setListener(new AdClickListener());
				adBanner.bind(entity);
			}else if(entity.shouldRefresh){
					adBanner.bind(entity);
					adBanner.refresh();
			}
		}
	}

}
