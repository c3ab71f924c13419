/*
 * Lets the user choose which app each of nine widget hot areas refers to. Each area is a TextView
 * paired with a key in the "calendarSet" preferences. bindHotArea labels the view with the stored
 * app name, or with a default taken from the hot_area_apps_name array. A tap starts
 * UIHotAreaAppListAty for a result, passing the key, the current package and name, and the view
 * id. The picker returns that id, so onActivityResult knows which label to change. Leaving the
 * screen empties the picker's static appInfos list and returns RESULT_OK.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

public class UISettingHotAreaAty extends UIBaseAty implements View.OnClickListener {

	/**
	 * Indexed by the defaultIndex argument of bindHotArea, so every default passed there must fall
	 * within this array.
	 */
	String[] appNames;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBack();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_hot_area);
        CalendarController.getInstance(getBaseContext()).adaptBackground(findViewById(R.id.viewbkId), getWindowManager().getDefaultDisplay());
		findViewById(R.id.setting_btn_back).setOnClickListener(backClickListener);

		appNames = getResources().getStringArray(R.array.hot_area_apps_name);

		// The third argument is an index into appNames and is used only when nothing is stored
		// under the tag; for example, HotArea_4_2_1 falls back to appNames[0].
		bindHotArea(R.id.hot_area_4_1_1, "HotArea_4_1_1", 2);
		bindHotArea(R.id.hot_area_4_1_2, "HotArea_4_1_2", 5);
		bindHotArea(R.id.hot_area_4_1_3, "HotArea_4_1_3", 4);
		bindHotArea(R.id.hot_area_4_1_4, "HotArea_4_1_4", 2);
		bindHotArea(R.id.hot_area_4_2_1, "HotArea_4_2_1", 0);
		bindHotArea(R.id.hot_area_4_2_2, "HotArea_4_2_2", 3);
		bindHotArea(R.id.hot_area_4_2_3, "HotArea_4_2_3", 2);
		bindHotArea(R.id.hot_area_4_2_4, "HotArea_4_2_4", 5);
		bindHotArea(R.id.hot_area_4_2_5, "HotArea_4_2_5", 4);

		setTitleText("SettingHotArea");
	}
	
    /**
     * The back key goes through onBack, so the static list is cleared exactly as it is for the
     * title back button.
     */
    @Override
    public void onBackPressed() {
    	onBack();
    }
    
    private void onBack(){
    	// The picker's static list is emptied and set to null whenever this screen closes.
    	if (UIHotAreaAppListAty.appInfos != null) {
    		UIHotAreaAppListAty.appInfos.clear();
    		UIHotAreaAppListAty.appInfos = null;
    	}
    	
        setResult(Activity.RESULT_OK, null);
        this.finish();
    }
    
	// 绑定热区图标
	private void bindHotArea(int rid, String tag, int defaultIndex) {
		// MODE_MULTI_PROCESS makes the preferences be reloaded from disk, so values written by
		// another process are seen here.
		SharedPreferences settings = getSharedPreferences("calendarSet", MODE_MULTI_PROCESS);
		String appConfig = settings.getString(tag, null);

		String appName = "";
		if (appConfig == null) {
			appName = appNames[defaultIndex];

		} else {
			// A stored config string is parsed by HotAreaAppInfo to get the display name.
			HotAreaAppInfo appInfo = new HotAreaAppInfo(appConfig);
			appName = appInfo.getAppName();
		}

		TextView appNameTextView = (TextView) findViewById(rid);
		appNameTextView.setOnClickListener(this);
		appNameTextView.setText(appName);
	}

	@Override
	public void onClick(View v) {
		// Each case must pass the same id and tag as the matching bindHotArea call; a new hot area
		// needs an entry in both places.
		switch (v.getId()) {
		case R.id.hot_area_4_1_1:
			openHotAreaPicker(R.id.hot_area_4_1_1, "HotArea_4_1_1");
			break;

		case R.id.hot_area_4_1_2:
			openHotAreaPicker(R.id.hot_area_4_1_2, "HotArea_4_1_2");
			break;

		case R.id.hot_area_4_1_3:
			openHotAreaPicker(R.id.hot_area_4_1_3, "HotArea_4_1_3");
			break;

		case R.id.hot_area_4_1_4:
			openHotAreaPicker(R.id.hot_area_4_1_4, "HotArea_4_1_4");
			break;

		case R.id.hot_area_4_2_1:
			openHotAreaPicker(R.id.hot_area_4_2_1, "HotArea_4_2_1");
			break;

		case R.id.hot_area_4_2_2:
			openHotAreaPicker(R.id.hot_area_4_2_2, "HotArea_4_2_2");
			break;

		case R.id.hot_area_4_2_3:
			openHotAreaPicker(R.id.hot_area_4_2_3, "HotArea_4_2_3");
			break;

		case R.id.hot_area_4_2_4:
			openHotAreaPicker(R.id.hot_area_4_2_4, "HotArea_4_2_4");
			break;

		case R.id.hot_area_4_2_5:
			openHotAreaPicker(R.id.hot_area_4_2_5, "HotArea_4_2_5");
			break;
		}
	}

	private void openHotAreaPicker(int rid, String tag) {
		SharedPreferences settings = getSharedPreferences("calendarSet", MODE_MULTI_PROCESS);
		String appConfig = settings.getString(tag, null);

		Intent intent = new Intent(UISettingHotAreaAty.this, UIHotAreaAppListAty.class);
		intent.putExtra("hot_area_config_tag", tag);

		// With nothing stored yet, this app's own package and the default label shown on the view
		// are sent as the current choice.
		if (appConfig == null) { // 还没有选择程序
			intent.putExtra("hot_area_package_name", getPackageName());

			TextView textView = (TextView) findViewById(rid);
			CharSequence appName = textView.getText();

			intent.putExtra("hot_area_config_app_name", appName);
		} else {
			HotAreaAppInfo appInfo = new HotAreaAppInfo(appConfig);

			intent.putExtra("hot_area_package_name", appInfo.getPackageName());
			intent.putExtra("hot_area_config_app_name", appInfo.getAppName());
		}

		// The view id travels through the picker and comes back in the result, so onActivityResult
		// can find the label to update.
		intent.putExtra("hot_area_text_resid", rid);

		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 0 that carries data is handled; rid defaults
		// to 0 when the extra is absent, and the rid > 0 check skips that case.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			int rid = data.getIntExtra("hot_area_text_resid", 0);
			CharSequence appName = data.getStringExtra("hot_area_app_name");

			if (rid > 0) {
				TextView appIconTextView = (TextView) findViewById(rid);
				appIconTextView.setText(appName);
			}
		}
	}
}
