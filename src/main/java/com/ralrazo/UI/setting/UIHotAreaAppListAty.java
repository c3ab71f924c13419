/*
 * Lets the user choose what a hot area launches, from fixed built-in actions or, on demand, from
 * the installed launcher apps. The caller passes a config tag, a package name and an app name. The
 * tag is the SettingsStore key under which the choice is saved as JSON, while the package and app
 * names highlight the current row. Tapping a row highlights it and keeps its item in selected, and
 * leaving through onBack saves it and returns its name. Installed apps are scanned once on an
 * AppScanTask into static appInfos. Handler message 0 then fills the common list on the main
 * thread, and later clicks reuse the cached list.
 */
package com.ralrazo.UI.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.ralrazo.UI.HintDialogHelper;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetHelper;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.task.AsyncOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UIHotAreaAppListAty extends UIBaseAty implements View.OnClickListener {

	ListView commonList;
	ListView weatherList;

	AppListAdapter commonAdapter;
	AppListAdapter weatherAdapter;

	private List<HotAreaAppInfo> commonItems;
	private List<HotAreaAppInfo> weatherItems;

	/**
	 * setupLists reads indices 0 to 6, so the string array needs at least seven entries.
	 */
	String[] names;
	/**
	 * Set by a row tap or by onActivityResult, cleared in onStop, and read by onBack to decide
	 * whether to save.
	 */
	HotAreaAppInfo selected;

	SettingsStore prefs;

	private final String welcomeClassName = "com.ralrazo.UI.UIWelcome";

	private final int configFlag = 0;
	private final int configCount = 0;
	private String configTag = null;
	private String configAppName = null;
	private String configPackageName = null;

	/**
	 * Static, so it is shared by every instance in the process; once non-null it is reused instead
	 * of rescanning.
	 */
	public static List<HotAreaAppInfo> appInfos;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					refreshCommonList();
					findViewById(R.id.progressID).setVisibility(View.GONE);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_area_app_list);
		initBackground(R.id.viewbkId);
		names = getResources().getStringArray(R.array.hot_area_apps_name);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			configTag = bundle.getString("hot_area_config_tag");
			configPackageName = bundle.getString("hot_area_package_name");
			configAppName = bundle.getString("hot_area_config_app_name");
		}

		prefs = SettingsStore.getInstance(getApplicationContext());

		View btn = findViewById(R.id.setting_btn_back);
		btn.setOnClickListener(this);

		View btnView = findViewById(R.id.hot_area_app_list_view_all_apps);
		btnView.setOnClickListener(this);
		findViewById(R.id.hot_area_choose_app_notice).setOnClickListener(this);

		setupLists();
	}

	private void setupLists() {

		weatherItems = new ArrayList<HotAreaAppInfo>();
		String packName = getPackageName();
		// The first row has type "none". Two rows address the widget receiver with actions "3" and
		// "5", and three open the welcome class with an action string each.
		weatherItems.add(buildInfo(packName, "", "", names[6], "").setType("none"));
		weatherItems.add(buildInfo(packName, WidgetHelper.RECEIVER_CLASS_NAME, Integer.toString(3), names[2], "").setType("broadcastreceiver"));
		weatherItems.add(buildInfo(packName, WidgetHelper.RECEIVER_CLASS_NAME, Integer.toString(5), names[4], "").setType("broadcastreceiver"));
		weatherItems.add(buildInfo(packName, welcomeClassName, "show_weather", names[0], ""));
		weatherItems.add(buildInfo(packName, welcomeClassName, "show_huli", names[3], ""));
		weatherItems.add(buildInfo(packName, welcomeClassName, "show_", names[5], ""));

		weatherList = (ListView) findViewById(R.id.hot_area_list_weather);
		weatherAdapter = new AppListAdapter(this, 0, weatherItems);
		bindList(weatherList, weatherAdapter, weatherItems);

		commonItems = new ArrayList<HotAreaAppInfo>();
		commonList = (ListView) findViewById(R.id.hot_area_list_common);

		// When the passed app is not one of the fixed rows, the common list starts with a single
		// entry rebuilt from the JSON stored under configTag. A null config name makes the
		// comparison throw, the catch returns false, and that case also adds the stored entry.
		if(!isConfigAppInList()){
			commonItems.add(new HotAreaAppInfo(prefs.getString(configTag,"")));
		}

		commonAdapter = new AppListAdapter(this, 0, commonItems);
		bindList(commonList, commonAdapter, commonItems);

	}

	private void refreshCommonList() {
		try {
			// The list is cleared and refilled in place because the adapter holds this same list
			// object; assigning a new list would leave the adapter showing the old one. If
			// appInfos is null the loop throws, and the list is left empty.
			commonItems.clear();
			for (HotAreaAppInfo app : appInfos) {
				commonItems.add(app);
			}
			commonAdapter.notifyDataSetChanged();
			HintDialogHelper.fitListViewHeight(commonList, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindList(ListView list, AppListAdapter adapter, final List<HotAreaAppInfo> data) {
		list.setAdapter(adapter);

		HintDialogHelper.fitListViewHeight(list, false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
					selectItem(adapterView, position);
					selected = data.get(position);
			}
		});
	}

	private void selectItem(AdapterView<?> adapterView, int position) {
		clearSelection(weatherList);
		clearSelection(commonList);
		View view = adapterView.getChildAt(position);
		ViewHolder holder = (ViewHolder) view.getTag();
		// state 1 lets clearSelection find this row later and repaint it as unselected.
		holder.state = 1;
		TextView name = (TextView) view.findViewById(R.id.hot_area_app_name);
		ImageView flag = (ImageView) view.findViewById(R.id.hot_area_app_flag);
		name.setTextColor(0xff4da300);
		flag.setBackgroundResource(R.drawable.radio_2);

	}

	private void clearSelection(ListView list) {
		if (list != null) {
			int count = list.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = list.getChildAt(i);
				ViewHolder holder = (ViewHolder) v.getTag();
				// Only rows marked 1 are repainted; the others already show the default look.
				if (holder.state == 1) {
					holder.state = 0;
					TextView name = (TextView) v.findViewById(R.id.hot_area_app_name);
					ImageView flag = (ImageView) v.findViewById(R.id.hot_area_app_flag);
					name.setTextColor(0xff333333);
					flag.setBackgroundResource(R.drawable.radio_1);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A choice not yet saved is dropped when the screen stops. onActivityResult, which runs on
		// return from another activity, can set it again.
		selected = null;
	}

	class AppListAdapter extends ArrayAdapter<HotAreaAppInfo> {

		List<HotAreaAppInfo> items;
		private Context context;

		public AppListAdapter(Context context, int resource, List<HotAreaAppInfo> items) {
			super(context, resource, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HotAreaAppInfo item = getItem(position);

			if (item == null) {
				return null;
			}

			// New rows inflate the layout and cache their views in a ViewHolder tag, and recycled
			// rows reuse that holder. Both paths reapply state from the config values, so a
			// highlight set by selectItem is replaced by the config match when a row is rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.hot_area_app_item, null);
				ViewHolder holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.hot_area_app_name);
				holder.flagView = (ImageView) convertView.findViewById(R.id.hot_area_app_flag);
				holder.nameView.setText(item.getAppName());
				applyState(holder, item);
				convertView.setTag(holder);
			} else {
				ViewHolder holer = (ViewHolder) convertView.getTag();
				holer.nameView.setText(item.getAppName());
				applyState(holer, item);
			}
			return convertView;

		}

		private void applyState(ViewHolder holder, HotAreaAppInfo item) {
			if (holder != null && item != null) {
				// Highlights the row matching the app passed in by the caller. No row is highlighted
				// when either config value is null.
				if (configPackageName != null && configAppName != null
						&& configPackageName.equals(item.getPackageName()) && configAppName.equals(item.getAppName())) {
					holder.nameView.setTextColor(0xff4da300);
					holder.flagView.setBackgroundResource(R.drawable.radio_2);
					holder.state = 1;
				} else {
					holder.nameView.setTextColor(0xff333333);
					holder.flagView.setBackgroundResource(R.drawable.radio_1);
					holder.state = 0;
				}
			}
		}
	}

	/**
	 * state is 1 for the highlighted row and 0 otherwise.
	 */
	static class ViewHolder {
		TextView nameView;
		ImageView flagView;
		int state;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_btn_back:
				onBack();
				break;
			// Both controls hide themselves. The first click with no cache shows the progress view
			// and starts the scan; otherwise the cached apps fill the list at once.
			case R.id.hot_area_app_list_view_all_apps:
			case R.id.hot_area_choose_app_notice:
				findViewById(R.id.hot_area_app_list_view_all_apps).setVisibility(View.GONE);
				findViewById(R.id.hot_area_choose_app_notice).setVisibility(View.GONE);
				if (appInfos == null) {
					findViewById(R.id.progressID).setVisibility(View.VISIBLE);
					AppScanTask bg = new AppScanTask();
					bg.start();
				} else {
					refreshCommonList();
				}
				break;
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 0 is handled, and data must then carry a component. The
		// added flags make the intent saved through toURI start the app in its own task.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0:
					data.setFlags(data.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					if (configTag != null) {
						String packName = data.getComponent().getPackageName();
						String appLabel = getAppLabel(packName);
						HotAreaAppInfo app = new HotAreaAppInfo();
						app.setAppName(appLabel);
						app.setIntentUri(data.toURI());
						selected = app;
					}
					break;
			}
		}
	}

	private void onBack() {
		// The returned text resource id is echoed from the launch intent, defaulting to 0. Without
		// a selection, the result is still OK but carries no data.
		if (selected != null) {
			saveSelection(selected);
			Intent intent = new Intent();
			intent.putExtra("hot_area_app_name", selected.getAppName());
			intent.putExtra("hot_area_text_resid", getIntent().getIntExtra("hot_area_text_resid", 0));
			setResult(RESULT_OK, intent);
			finish();
		} else {
			setResult(RESULT_OK, null);
			finish();
		}

	}

	/**
	 * 传过来的应用是否在配置列表里
	 */
	private boolean isConfigAppInList(){
		try {
			for (HotAreaAppInfo app : weatherItems) {
				if(configPackageName.equals(app.getPackageName()) && configAppName.equals(app.getAppName())){
					return true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}

	private HotAreaAppInfo buildInfo(String packageName, String className, String action, String appName, String intentUri) {
		HotAreaAppInfo info = new HotAreaAppInfo();
		info.setPackageName(packageName);
		info.setClassName(className);
		info.setAction(action);
		info.setAppName(appName);
		info.setIntentUri(intentUri);
		return info;
	}

	class AppScanTask extends AsyncOperation {
		@Override
		protected int runInBackground() {
			loadInstalledApps();
			return 0;
		}

		@Override
		protected void onFinished(int result) {
			handler.sendEmptyMessage(0);
		}

		@Override
		protected void onStart() {
		}

		@Override
		protected void onProgress(int progress) {

		}
	}

	private void loadInstalledApps() {
		try {
			final PackageManager pm = getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Launcher activities are sorted by display label. A package with several launcher
			// activities yields one entry per activity, each holding the package's same launch
			// intent.
			List<ResolveInfo> applications = pm.queryIntentActivities(mainIntent, PackageManager.GET_SIGNATURES);
			Collections.sort(applications, new ResolveInfo.DisplayNameComparator(pm));
			appInfos = new ArrayList<HotAreaAppInfo>();
			for (ResolveInfo info : applications) {
				if (info != null) {
					final String packageName = info.activityInfo.packageName;
					final String appName = info.loadLabel(pm).toString();
					Intent i = pm.getLaunchIntentForPackage(packageName);
					// Packages with no launch intent are skipped.
					if (i == null) {
						continue;
					}
					HotAreaAppInfo app = new HotAreaAppInfo();
					app.setPackageName(packageName);
					app.setAppName(appName);
					app.setIntentUri(i.toURI());
					appInfos.add(app);
				}
			}
		} catch (Exception e) {
		}
	}

	private void saveSelection(HotAreaAppInfo selected) {
		// The choice is stored as JSON under configTag and committed right away.
		prefs.putString(configTag, selected.toJsonString());
		prefs.commit();
	}

	private String getAppLabel(String packageName) {
		String appLabel = "";
		final PackageManager pm = getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			appLabel = pm.getApplicationLabel(info).toString();
			if (appLabel == null) {
				appLabel = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appLabel;
	}
	

}
