/*
 * Shows the user's weather city list as a drag grid where a city is picked, added, deleted or
 * reordered, and each change is written through the shared uiController and its city database.
 * Grid cells talk back through the CityAdapter, which posts messages 3, 4 and 5 to the handler for
 * delete, move and edit-mode changes. A broadcast receiver gets weather update states and repaints
 * the matching cell, or reloads its weather when the state is not 0 to 4. When dataChanged is set,
 * later lifecycle steps push the change to widgets and sync cities in the background. On first
 * entry an optional location permission flow decides between auto-locating and opening the
 * add-city dialog.
 */
package com.ralrazo.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.CityAdapter;
import com.ralrazo.Control.CityStructListener;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.GragGridView;
import com.ralrazo.UI.Alarm.AlarmWeatherHelper;
import com.ralrazo.UI.weather.WeatherCacheHelper;
import com.ralrazo.UI.weather.WeatherConstants;
import com.ralrazo.UI.weather.WeatherDataStore;
import com.ralrazo.UI.weather.WeatherManager;
import com.ralrazo.UI.weather.data.WeatherCityLoader;
import com.ralrazo.UI.weather.data.WeatherCityStore;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.helper.PermissionHelper;
import com.ralrazo.common.PreferenceHelper;
import com.commonUi.commonDialog.CommonDialog;
import com.dalneno.common.util.HandlerUtil;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.logic.CityDataManager;
import com.nd.calendar.logic.DefaultLocationHelper;
import com.nd.calendar.logic.location.LocationHelper;
import com.nd.calendar.weather.WeatherIconResolver;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.request.CityRemoveRequest;
import com.nd.calendar.request.WeatherRemoveRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气设置页面
 */
public class UIWeatherSetAty extends UIBaseAty implements
		DialogInterface.OnDismissListener, View.OnClickListener, CityStructListener {

	private GragGridView cityGridView = null;
	private LocationHelper locationHelper = null;
	/**
	 * Resolver from uiController that fills weatherInfos in reloadCityList and reloads one city's
	 * weather after an update broadcast.
	 */
	private WeatherIconResolver cityManager = null;
	protected List<CityWeatherInfo> weatherInfos = null;
	protected View backView;
	protected View editView;
	protected Button certainButton;
	private CityAdapter adapter = null;
	private AddCityDialog addCityDialog;
	/**
	 * Set by refreshWidget; onPause, onStop and saveCityInBackground act only when it is true.
	 */
	private boolean dataChanged = false;
	private boolean pendingFlag = false;
	/**
	 * Static, so it outlives this activity; set when a city is chosen and the page closes.
	 */
	public static boolean cityChanged = false;
	/**
	 * Keeps the location-services dialog to one at a time; each of its buttons clears it.
	 */
	private boolean gpsDialogShown = false;
	public List<String> cityFamilyList = new ArrayList<String>();
	private SettingsStore prefs;
	/**
	 * Guards unregisterReceiver, which both finish and onDestroy reach, so the receiver is
	 * unregistered at most once.
	 */
	private volatile Boolean receiverUnregistered=false;
	private boolean showPermissionGuide = false;
	/**
	 * Set when the permission helper reports pending, so onResume retries the request once the
	 * user comes back.
	 */
	private boolean permissionPending = false;
	/**
	 * Makes requestLocationPermission act at most once per activity instance, whichever callback
	 * or onResume reaches it first.
	 */
	private boolean permissionRequested = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The guide runs only when the version guide is off and the stored flag is still true; the
		// flag is cleared on the next line, so later visits skip the guide.
		showPermissionGuide = !AppConfig.GetInstance().SHOW_VERSION_GUIDE
				&& PreferenceHelper.getBoolean(PermissionHelper.KEY_LOCATION_GUIDE, true);
		PreferenceHelper.putBoolean(PermissionHelper.KEY_LOCATION_GUIDE, false);

		setContentView(R.layout.weatherset);
		Analytics.submitEvent(UIWeatherSetAty.this, 130003);// 用户行为统计
		initViews();
		// 更新界面
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrazo.action.UPDATE_WEATHER");
		// Registered here and unregistered from finish or onDestroy; receiverUnregistered is reset
		// so the guard allows that one unregister.
		registerReceiver(updateReceiver, filter);
		receiverUnregistered=false;
		setPageTag("CitySetting");
		Reporter.getInstance().reportAction("W107");
		// With the guide on, auto-location waits for the permission result instead of starting
		// from onAttachedToWindow.
		if (showPermissionGuide) {
			startPermissionFlow();
		}
	}

	private void startPermissionFlow() {
		// Ending or skipping the flow moves on to the permission check; a pending result is
		// resumed from onResume.
		PermissionHelper.getInstance().requestLocation(UIWeatherSetAty.this,new PermissionHelper.PermissionCallback() {
			@Override
			public void onPermissionEnd() {
				Log.e("xxx", "onPermissionEnd");
				requestLocationPermission();
			}
 
			@Override
			public void onPermissionSkipped() {
				requestLocationPermission();
			}

			@Override
			public void onPermissionPending() {
				permissionPending = true;
			}
		});
	}

	private synchronized void requestLocationPermission() {
		if (!permissionRequested) {
			permissionRequested = true;
			// With coarse location already granted the city is located automatically; otherwise
			// the user is sent to add a city by hand.
			if (com.yanzhenjie.permission.AndPermission.hasPermissions(UIWeatherSetAty.this,
					new String[]{"android.permission.ACCESS_COARSE_LOCATION"})) {
				autoLocateCity();
			} else {
				showAddCityDialog();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Tells uiController the city list changed, handed to HandlerUtil so it runs outside this
		// callback.
		if (dataChanged) {
			HandlerUtil.execute(new Runnable() {
				@Override
				public void run() {
					uiController.setCityListChanged(UIWeatherSetAty.this, true);
				}
			});
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both calls do nothing unless dataChanged is set.
		updateWidgetOnStop();
		saveCityInBackground();
	}
	
	private void unregisterUpdateReceiver(){
		try{
			synchronized (receiverUnregistered) {
				if(!receiverUnregistered) {
					unregisterReceiver(updateReceiver);
					receiverUnregistered=true;
				}
			}
		}
		catch (Exception e) {
			Log.e("xxx",e.toString());
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			unregisterUpdateReceiver();
			// Exceptions from unregistering or from releasing the grid are dropped so
			// super.onDestroy still runs.
			cityGridView.release();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list on every resume, so edits made on other screens show when the page
		// returns.
		reloadCityList();
		if (permissionPending) {
			permissionPending = false;
			requestLocationPermission();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Without the permission guide, auto-location starts once the window is attached.
		if (!showPermissionGuide) {
			autoLocateCity();
		}
	}

	void initViews() {
		backView = findViewById(R.id.weathersetbackId);
		backView.setOnClickListener(this);
		findViewById(R.id.city_add_bar).setOnClickListener(this);
		editView = findViewById(R.id.iv_weather_edit);
		certainButton = (Button)findViewById(R.id.iv_weather_certain);
		editView.setOnClickListener(this);
		certainButton.setOnClickListener(this);
		certainButton.setVisibility(View.GONE);
		locationHelper = new DefaultLocationHelper(this);
		// initData needs locationHelper and the views found above.
		initData();
	}

	void initData() {
		cityManager = uiController.getWeatherIconResolver();
		weatherInfos = new ArrayList<CityWeatherInfo>();
		cityGridView = (GragGridView) this.findViewById(R.id.drag_grid);
		// The adapter gets this activity's handler; the codes 3, 4 and 5 it sends map to delete,
		// move and edit-mode cases there.
		adapter = new CityAdapter(getBaseContext(), handler);
		adapter.setMessageCodes(3, 4, 5);
		cityGridView.setOnItemClickListener(itemClickListener);
		cityGridView.setAdapter(adapter);
		dataChanged = false;

		prefs = SettingsStore.getInstance(getApplicationContext());
		// Writes the first_to_weather flag as false and commits it at once.
		prefs.putBoolean("first_to_weather", false);
		prefs.commit();
	}

	protected void reloadCityList() {
		cityGridView.resetState();
		// The same list object is handed to the adapter, so the resolver's fill is what the grid
		// shows.
		weatherInfos.clear();
		cityManager.loadCityList(this, weatherInfos);
		adapter.setData(weatherInfos);
		adapter.notifyDataSetChanged();
	}

	protected void chooseCity(int index) {
		cityChanged = true;
		// The choice is saved before finish so the next screen sees the new current city.
		saveSelectedCity(index);
		Log.e("position", index + "");
		finish();
	}
	
	void showNormalMode() {
		editView.setVisibility(View.VISIBLE);
		certainButton.setVisibility(View.GONE);
		//城市选择栏
		findViewById(R.id.city_bar).setVisibility(View.VISIBLE);
	}

	protected void saveSelectedCity(int position) {
		// Out-of-range positions are ignored, for example index 0 when the list is empty after a
		// delete.
		if (weatherInfos.size() > position) {
			uiController.setCurrentCityIndex(position);
			uiController.setSelectedCityIndex(position);
			CityInfo cityInfo = weatherInfos.get(position).getCityInfo();
			Log.e("cityInfo.getName()", cityInfo.getName() + "--" + cityInfo.getCode());
			uiController.setCurrentCityName(cityInfo.getName());
			uiController.setCurrentCityCode(cityInfo.getCode());
		}
	}

	/**
	 * Moves the item at from to just before the item that was at to+1 when moving down, or to to
	 * when moving up. Example with [A,B,C,D], from 1, to 3: insert at 4 gives [A,B,C,D,B], remove
	 * 1 gives [A,C,D,B]; from 3, to 1: insert at 1 gives [A,D,B,C,D], remove 4 gives [A,D,B,C].
	 */
	void moveCity(int from, int to) {
		CityWeatherInfo oriPerInfo = weatherInfos.get(from);
		if (from < to) {
			weatherInfos.add(to + 1, oriPerInfo);
			weatherInfos.remove(from);
		} else {
			weatherInfos.add(to, oriPerInfo);
			weatherInfos.remove(from + 1);
		}
		CityDataManager cityDb = uiController.getCityDataManager();
		// Every item gets its list position as sort and is saved again, with fromGps 2 entries
		// going through saveGpsCity.
		for (int i = 0; i < weatherInfos.size(); i++) {
			CityWeatherInfo weatherInfo = weatherInfos.get(i);
			weatherInfo.setSort(i);
			if (weatherInfo.getFromGps() == 2) {
				cityDb.saveGpsCity(this, weatherInfo.getCityInfo());
			} else {
				cityDb.saveCity(this, weatherInfo.getCityInfo(), true);
			}
		}
		refreshWidget();
	}

	protected void addCity(CityInfo newCityInfo) {
		// Duplicates by city code are rejected with a toast and no other action, the alarm update
		// included.
		if (isCityAdded(newCityInfo)) {
			return;
		}
		newCityInfo.setSort(nextSortIndex());
		int result = uiController.getCityDataManager().saveCity(this, newCityInfo, false);
		// Only results 1 and -2 lead to the list, adapter, widget and weather task updates below.
		if (result == 1 || result == -2) {
			uiController.setCityListChanged(this, true);
			CityWeatherInfo weatherInfo = new CityWeatherInfo();
			weatherInfo.setCityName(newCityInfo.getName());
			weatherInfo.setCityCode(newCityInfo.getCode());
			weatherInfo.setFromGps(newCityInfo.getFromGps());
			weatherInfo.setId(newCityInfo.getId());
			weatherInfo.setSort(newCityInfo.getSort());
			weatherInfos.add(weatherInfo);
			adapter.addItem(weatherInfo);
			openWeatherDetail(weatherInfo.getCityCode());
			// 用户天气操作统计
			Analytics.submitEvent(
					UIWeatherSetAty.this,
					150200,
					"" + weatherInfo.getCityName());

			// The new city is last in the list, so it becomes the current and selected city.
			saveSelectedCity(weatherInfos.size() - 1);
			refreshWidget();
			
			if (NetworkUtils.isConnected(UIWeatherSetAty.this)) {
				// 网络已连接
				Log.e("SSS", "setWeather.add_task.add_task "
						+ String.valueOf(newCityInfo.getId()));
				UpdateWeatherService.addTask(UIWeatherSetAty.this, newCityInfo.getId(), newCityInfo.getCode(), null);
			}
		}
		// Runs for every non-duplicate city, whether or not the save succeeded.
		new AlarmWeatherHelper(this)
				.updateCity(newCityInfo.getCode());
	}

	/**
	 * Compares by city code only; shows the already-added toast on the first match.
	 */
	private boolean isCityAdded(CityInfo newCityInfo) {
		// 是否已添加
		boolean isAdd = false;
		for (CityWeatherInfo weatherInfo : weatherInfos) {
			if (newCityInfo.getCode().equals(weatherInfo.getCityCode())) {
				Toast.makeText(this, newCityInfo.getName() + "已添加！", Toast.LENGTH_SHORT).show();
				isAdd = true;
				break;
			}
		}
		return isAdd;
	}

	/**
	 * Returns the larger of the list size and the highest sort plus one. Example: sorts 0, 5, 2 in
	 * a list of 3 start at 3, then 5 raises it to 6, so 6 is returned.
	 */
	private int nextSortIndex() {
		int index = weatherInfos.size();
		for (int i = 0, len = weatherInfos.size(); i < len; i++) {
			CityWeatherInfo cityWeatherInfo = weatherInfos.get(i);
			int sort = cityWeatherInfo.getSort();
			if (sort >= index) {
				index = sort + 1;
			}
		}
		return index;
	}

	protected void refreshWidget() {
		// Marks data as changed so onPause and onStop propagate it, and tells widgets now.
		dataChanged = true;
		WidgetHelper.notifyCityChanged(this);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			try {
				// A click on the plus cell opens the add dialog only below 30 cities, silently
				// doing nothing at the limit; any other cell, or a grid with no plus cell (-1),
				// chooses that city.
				int addIndex = cityGridView.getPlusIndex();
				if (addIndex == -1 || addIndex != position) {
					chooseCity(position);
				} else if (adapter.getCityCount() < 30) {
					showAddCityDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_weather_edit:
			// Flips between edit and normal mode based on the grid's current mode.
			toggleEditMode(cityGridView.isModifyMode() ? false : true);
			Analytics
					.submitEvent(
							UIWeatherSetAty.this,
							150207);
			break;

		case R.id.iv_weather_certain:
			// Confirm button: leaves edit mode in the adapter, the bar views and the grid, and
			// restores long-click dragging.
			adapter.setEditMode(false);
			showNormalMode();
			toggleEditMode(false);
			adapter.notifyDataSetChanged();
			cityGridView.setLongClickable(true);
			sendCityFamilyBroadcast();
			break;

		case R.id.weathersetbackId:
			handleBackAction();
			break;

		case R.id.city_add_bar:
			// Thirty cities is the cap here and in the grid's plus cell; at the cap a toast is
			// shown instead.
			if (adapter.getCityCount() < 30) {
				showAddCityDialog();
				// 用户天气操作统计
				Analytics.submitEvent(UIWeatherSetAty.this,150206);
			} else{
				Toast.makeText(UIWeatherSetAty.this, R.string.maxcount_city_tip,Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	void toggleEditMode(boolean isEditMode) {
		// Entering edit mode needs at least one city; hasCityData shows a toast otherwise.
		if (isEditMode) {
			if(hasCityData()){
			cityGridView.setModifyMode(true);
			}
		} else {
			cityGridView.setModifyMode(false);
		}
		// 弹出或退出编辑模式时
		if (!isEditMode) {
			// Reports the deletion event once per edit session and clears the static adapter flag.
			if (CityAdapter.cityDeleted) {// 设置页面城市标签被删除时
				Analytics.submitEvent(
						UIWeatherSetAty.this,
						150209);
				CityAdapter.cityDeleted = false;
			}
			PushManager.listTags(this); // 推送用户修改标签后，重新获取标签
		}
	}
	
	/**
	 * 
	 * 判断城市列表是否有数据
	 */
	private boolean hasCityData(){
		// Returns true for a non-empty list; a null or empty list shows a hint toast and returns
		// false.
		if(weatherInfos != null && weatherInfos.size() > 0){
			return true;
		}else{
			Toast.makeText(this, R.string.none_city_data_hint, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	void deleteCity(int itemIndex) {
		CityDataManager cityDb = uiController.getCityDataManager();
		CityWeatherInfo weatherInfo = weatherInfos.get(itemIndex);
		// When the database delete fails nothing else is changed.
		if (!cityDb.deleteCity(this, weatherInfo.getCityInfo())) {
			return;
		}
		uiController.setCityListChanged(this, true);
		weatherInfos.remove(weatherInfo);
		openWeatherDetail(weatherInfo.getCityCode());

		CityRemoveRequest request = new CityRemoveRequest();
		request.setCityCode(weatherInfo.getCityCode());
		// Clears the city from the city store, weather store, both cache keys (plain code and code
		// plus suffix) and the weather manager.
		WeatherCityStore.getInstance(this).remove(request);

		WeatherRemoveRequest request2 = new WeatherRemoveRequest();
		request2.setCityCode(weatherInfo.getCityCode());
		WeatherDataStore.getInstance(this).remove(request2);

		WeatherCacheHelper.removeCache(this, weatherInfo.getCityCode());
		WeatherCacheHelper.removeCache(this, weatherInfo.getCityCode()
				+ WeatherConstants.KEY_SUFFIX);
		WeatherManager.getInstance(this).removeCity(weatherInfo.getCityCode());

		// When the removed city was current, index 0 is selected; with an empty list
		// saveSelectedCity ignores it.
		if (weatherInfo.getCityCode().equals(uiController.getCurrentCityCode())) {
			saveSelectedCity(0);
		}

		// 删除自动定位城市
		if (weatherInfo.getFromGps() == 2) {
			UpdateWeatherService.clearLocateTask(this);
			prefs.putString("location_city_info", null);
		}
		refreshWidget();
		// Deleting the last city leaves edit mode, since editing an empty grid is refused.
		if (weatherInfos.size() == 0 && cityGridView.isModifyMode()) {
			toggleEditMode(false);
		}
	}

	private void showAddCityDialog() {
		// The dialog is built once and reused; prepare runs after each show.
		if (addCityDialog == null) {
			addCityDialog = new AddCityDialog(UIWeatherSetAty.this,R.style.dialog, getWindowManager().getDefaultDisplay());
			addCityDialog.setContentView(R.layout.add_city_view);
			addCityDialog.setOnDismissListener(this);
			addCityDialog.setCityListener(this);
			addCityDialog.setCanceledOnTouchOutside(false);
			addCityDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			addCityDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		addCityDialog.show();
		addCityDialog.prepare();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void onCitySelected(CityStruct city) {
		CityInfo newCityInfo = new CityInfo();
		newCityInfo.setCode(city.getCode());
		newCityInfo.setName(city.getName());
		newCityInfo.setFromGps(0);
		newCityInfo.setProvName(city.getProvName());
		// The code 000000000 marks the auto-located entry, matching the one built in
		// autoLocateCity, so it is saved with fromGps 2 by the GPS path.
		if (city.getCode().equals("000000000")) {
			newCityInfo.setFromGps(2);
			addGpsCity(newCityInfo);
		} else {
			addCity(newCityInfo);
		}
	}

	private void addGpsCity(CityInfo newCityInfo) {
		if (isCityAdded(newCityInfo)) {
			return;
		}
		newCityInfo.setSort(nextSortIndex());
		// The GPS save is tried at most twice; refreshWidget below runs even when both attempts
		// fail.
		boolean success = uiController.getCityDataManager().saveGpsCity(this, newCityInfo);
		if (!success) {
			success = uiController.getCityDataManager().saveGpsCity(this, newCityInfo);
		}
		if (success) {
			CityWeatherInfo weatherInfo = new CityWeatherInfo(4);
			weatherInfo.setCityName(newCityInfo.getName());
			weatherInfo.setCityCode(newCityInfo.getCode());
			weatherInfo.setFromGps(newCityInfo.getFromGps());
			weatherInfo.setSort(newCityInfo.getSort());
			weatherInfo.setId(newCityInfo.getId());
			weatherInfos.add(weatherInfo);
			adapter.addItem(weatherInfo);
			adapter.notifyDataSetChanged();
			Log.e("cityInfo.getName()",newCityInfo.getName() + "--" + newCityInfo.getCode());
			// Starts a locate task and a location request only when the network is up.
			if (NetworkUtils.isConnected(this)) {// 网络已连接
				updateCityWeather(newCityInfo);
			}
		}
		refreshWidget();
	}

	void autoLocateCity() {
		// Runs only when online and the list, as filled by reloadCityList, is empty.
		if (!NetworkUtils.isConnected(UIWeatherSetAty.this)
				|| weatherInfos.size() > 0) {
			return;
		}
		// 延迟300ms执行
		backView.postDelayed(new Runnable() {
			@Override
			public void run() {
				final CityInfo cityInfo = new CityInfo();
				cityInfo.setCode("000000000");
				cityInfo.setName("自动定位");
				cityInfo.setFromGps(2);
				addGpsCity(cityInfo);
			}
		}, 300);
	}

	private void updateCityWeather(CityInfo cityInfo) {
		Log.e("TAG", "getId()=" + cityInfo.getId() + "getCode="
				+ cityInfo.getCode());
		UpdateWeatherService.addLocateTask(this, cityInfo.getId(),
				cityInfo.getCode());
		locationHelper.locate(false);
	}

	/**
	 * Returns true only when the page is finished; in edit mode the first back press only leaves
	 * edit mode.
	 */
	private boolean handleBackAction() {
		sendCityFamilyBroadcast();
		cityGridView.setLongClickable(true);
		if (cityGridView.isModifyMode()) {
			toggleEditMode(false);
			return false;
		} else {
			finish();
			return true;
		}
	}

	private void sendCityFamilyBroadcast() {
		// The broadcast carries no extras and is sent only when cityFamilyList has entries.
		if (cityFamilyList == null || cityFamilyList.size() == 0) {
			return;
		} else {
			Intent myIntent = new Intent("com.ralrazo.action.city.family");
			sendBroadcast(myIntent);
		}
	}

	@Override
	public void onBackPressed() {
		// Calls the base back handling only after handleBackAction has finished the page.
		if (handleBackAction()) {
			super.onBackPressed();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			// Message 2 follows a successful weather reload: the grid is repainted and the last
			// city in the list is chosen, which closes the page.
			case 2:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						if (null != weatherInfos
								&& weatherInfos.size() > 0) {
							chooseCity(weatherInfos.size() - 1);
						}
					}
				});
				break;
			// 刪除
			case 3:
				deleteCity(msg.arg1);
				break;
			// 交换
			case 4:
				moveCity(msg.arg1, msg.arg2);
				break;
			// 编辑模式切换
			case 5:
				// Matches the bar views to the grid's current mode: the confirm button in edit
				// mode, the edit icon and city bar otherwise.
				if(cityGridView.isModifyMode()){
					editView.setVisibility(View.GONE);
					certainButton.setVisibility(View.VISIBLE);
					findViewById(R.id.city_bar).setVisibility(View.GONE);
				}
				else{
					editView.setVisibility(View.VISIBLE);
					certainButton.setVisibility(View.GONE);
					findViewById(R.id.city_bar).setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void finish() {
		// Unregistering here stops broadcasts from reaching a closing page; onDestroy's call is
		// then skipped by the flag.
		unregisterUpdateReceiver();
		super.finish();
	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String sAction = intent.getAction();
				Log.e("TAG", "sAction=" + sAction);
				if (sAction.equals("com.ralrazo.action.UPDATE_WEATHER")) {
					int updateId = intent.getIntExtra(
							"id", 0);
					// Broadcasts with no id or an id of 0 or below are ignored; a missing state
					// reads as 0.
					if (updateId > 0) {
						int updateState = intent.getIntExtra(
								"state", 0);
						Log.e("TAG", "state=" + updateState);
						updateCityState(updateId, updateState);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void updateWidgetOnStop() {
		if (dataChanged) {
			Log.e("ooo", "8888");
			WidgetHelper.updateWidgets(getApplicationContext());
		}
	}

	private void saveCityInBackground() {
		if (dataChanged) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					uiController.getCityDataManager().syncCities(UIWeatherSetAty.this);
				}
			}).start();
		}
	}

	/**
	 * Linear search by id; returns null when no listed city matches.
	 */
	private CityWeatherInfo findCityById(int cityId) {
		for (CityWeatherInfo weatherInfo : weatherInfos) {
			if (weatherInfo.getId() == cityId) {
				return weatherInfo;
			}
		}
		return null;
	}

	private void updateCityState(int cityId, int updateState) {
		final CityWeatherInfo weatherInfo = findCityById(cityId);
		if (weatherInfo == null) {
			return;
		}
		// States 0 to 4 are stored on the item and repainted through message 1; any other state
		// starts a background weather reload.
		switch (updateState) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			Log.e("TAG", "setUpdateState_cid=" + String.valueOf(weatherInfo.getId()));
			weatherInfo.setUpdateState(updateState);
			handler.sendMessage(handler.obtainMessage(1, weatherInfo));
			// For the auto-located entry, state 2 or 4 with the GPS provider off offers the
			// location settings screen.
			if (weatherInfo.getFromGps() == 2 && (updateState == 2
					|| updateState == 4)) {
				if (!isGpsEnabled() && !gpsDialogShown) {// 定位服务已关闭
					gpsDialogShown = true;
					
					CommonDialog commonDialog = new CommonDialog(this).build()
							.setTitle("未开启定位服务").setMessage("请开启定位服务，以方便获得您所在位置的天气信息");
					commonDialog.setPositiveButton("打开定位服务", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							} catch (Exception e) {
								e.printStackTrace();
							}
							gpsDialogShown = false;
						}
					});
					commonDialog.setNegativeButton("忽略", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							gpsDialogShown = false;
							Toast.makeText(UIWeatherSetAty.this, "获取定位信息失败", Toast.LENGTH_SHORT).show();
						}
					});
					commonDialog.show();
				}
			}
			break;

		default:
			Log.e("TAG", "default=");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Message msg;
						// On a successful load the state becomes 0 and message 2 chooses a city
						// and closes the page; on failure the state becomes 4 and the cell is only
						// repainted.
						if (uiController.getWeatherIconResolver().loadCityWeather(UIWeatherSetAty.this, weatherInfo.getId(), weatherInfo)) {
							weatherInfo.setUpdateState(0);
							msg = handler.obtainMessage(2, weatherInfo);
						} else {
							weatherInfo.setUpdateState(4);
							msg = handler.obtainMessage(1, weatherInfo);
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			break;
		}
	}

	protected void openWeatherDetail(String cityId) {
		// Starts a new city loader each time a city is added or deleted.
		WeatherCityLoader cityLoader = new WeatherCityLoader(this);
		cityLoader.load();
	}
	
	private boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) getSystemService(
				Context.LOCATION_SERVICE);
		// Checks only the GPS provider; network-based location is not considered.
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		return false;
		
	}
}
