/*
 * Shows a rating prompt whose title, text and buttons all come from one JSON object. startDialog
 * hands that JSON to the activity through IntentDataHelper and logs event 240013. onCreate reads
 * the JSON back, and populate and addButtons inflate one view per entry of "buttons". Each
 * button's "act" string picks whether it only closes, opens the store page, or launches that act's
 * intent. Every click ends in submitAndFinish, which overwrites the stored "appPraise" JSON that
 * loadPraiseInfo later reads back.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.helper.IntentDataHelper;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.net.http.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRaiseDialogActivity extends Activity {
	private JSONObject praiseInfo;
	private ViewGroup container;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application
	 * context, which Android otherwise refuses to start activities from.
	 */
	public static void startDialog(final Context context, final JSONObject info) {
		Intent intent = new Intent(context, AppRaiseDialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentDataHelper.startActivity(context, intent, info);
		Analytics.submitEvent(context, 240013);
	}

	/**
	 * 读取应用评分信息。
	 */
	public static JSONObject loadPraiseInfo(Context context) {
		SettingsStore prefs = SettingsStore.getInstance(context.getApplicationContext());
		int lastVer = prefs.getInt("lastVersion", 0);
		// With no stored "lastVersion" the default 0 gives isNew 1; any other stored value gives
		// 2.
		int isNew = (lastVer == 0) ? 1 : 2;
		String info = prefs.getString("appPraise", "{}");
		JSONObject obj = null;
		// If the stored text is not valid JSON the exception is swallowed and null is returned, so
		// callers must handle null.
		try {
			obj = new JSONObject(info);
			obj.put("isNew", isNew);
		} catch (Exception e) {
		}
		return obj;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.app_praise_dialog);

		// Along with onKeyDown swallowing Back, this leaves the buttons as the only way to close
		// the dialog.
		setFinishOnTouchOutside(false);
		container = (ViewGroup) findViewById(R.id.main);
		praiseInfo = (JSONObject) IntentDataHelper.getData(this);

		populate();
	}

	private void populate() {
		TextView title = (TextView) findViewById(R.id.title);
		// optString yields an empty string for a missing key, so an absent title or text shows as
		// blank.
		title.setText(praiseInfo.optString("title"));
		TextView text = (TextView) findViewById(R.id.detailText);
		text.setText(praiseInfo.optString("text"));
		addButtons();
	}

	private void addButtons() {
		try {
			// getJSONArray throws when "buttons" is missing or not an array, and the catch then
			// leaves no buttons. A bad element stops the loop but keeps the buttons already added.
			JSONArray buttons = praiseInfo.getJSONArray("buttons");
			if (buttons != null) {
				for (int i = 0; i < buttons.length(); i++) {
					JSONObject button = buttons.getJSONObject(i);
					String title = button.optString("title");
					final String act = button.optString("act");
					String f = "";
					// The analytics label is optional and falls back to an empty string when
					// "stat" or its "label" is absent.
					JSONObject stats = button.optJSONObject("stat");
					if (stats != null)
						f = stats.optString("label", "");
					final String stat = f;

					addButton(title, act, stat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addButton(String title, final String act, final String stat) {
		UrlBuilder builder = new UrlBuilder(act);
		// Any code other than 0 or 12, including unknown ones, falls through to a normal button.
		int caAct = JumpUrlControl.getCAct(builder);
		if (caAct == 0) {
			// 取消类按钮
			addCancelButton(title, act, stat);
		} else if (caAct == 12) {
			// 跳转应用市场评分
			addMarketButton(title, act, stat);
		} else {
			addNormalButton(title, act, stat);
		}
	}

	/**
	 * Uses its own layout; clicking only records the choice and closes.
	 */
	private void addCancelButton(String title, final String act, final String stat) {
		View button = View.inflate(this, R.layout.app_praise_cancel_button, null);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAndFinish(act, stat);
			}
		});
		TextView tv = (TextView) button.findViewById(R.id.button);
		tv.setText(title);
		// Buttons are appended to the container in the order of the JSON array, full width and
		// wrapped height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		container.addView(button, params);
	}

	private void addNormalButton(String title, final String act, final String stat) {
		View button = View.inflate(this, R.layout.app_praise_normal_button, null);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the act yields no intent nothing is launched, but the choice is still
				// recorded and the dialog closes.
				Intent i = JumpUrlControl.getActionIntent(v.getContext(), act);
				if (i != null)
					v.getContext().startActivity(i);
				submitAndFinish(act, stat);
			}
		});
		TextView tv = (TextView) button.findViewById(R.id.button);
		tv.setText(title);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		container.addView(button, params);
	}

	private void addMarketButton(String title, final String act, final String stat) {
		View button = View.inflate(this, R.layout.app_praise_normal_button, null);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no app handles the market URI, openMarket shows a toast instead, and the
				// choice is still recorded.
				openMarket();
				submitAndFinish(act, stat);
			}
		});
		TextView tv = (TextView) button.findViewById(R.id.button);
		tv.setText(title);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		container.addView(button, params);
	}

	/**
	 * 打开应用商城
	 */
	private void openMarket() {
		try {
			String pkg = "com.ralrazo.UI";
			Uri uri = Uri.parse("market://details?id=" + pkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "未安装市场软件！", Toast.LENGTH_SHORT).show();
		}
	}

	private void submitAndFinish(String act, String stat) {
		// The new object replaces the whole stored "appPraise" value, so only lastTime survives
		// from the incoming JSON. If lastTime is absent, opt returns null and put with null drops
		// the key.
		JSONObject info = new JSONObject();
		try {
			info.put("lastTime", praiseInfo.opt("lastTime"));
			info.put("lastcAct", act);
			info.put("lastSv", AppConstants.SOFT_VERSION);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Event 240014 carries the clicked button's stat label, or an empty string.
		Analytics.submitEvent(this, 240014, stat == null ? "" : stat);

		SettingsStore prefs = SettingsStore.getInstance(getApplicationContext());
		prefs.putString("appPraise", info.toString());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the Back key-down keeps Back from closing the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
