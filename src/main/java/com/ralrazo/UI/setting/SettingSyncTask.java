/*
 * Posts the user's notification switches and push user id to the server from a background thread.
 * It records notify_swich_post only after the server reports success.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.os.AsyncTask;

import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.net.http.JsonRequest;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 把通知开关（天气、预警、节气）和推送用户同步给服务器；成功后记下 notify_swich_post。
 */
public class SettingSyncTask extends AsyncTask<Void, Void, Void> {

	static final String URL = "http://api.weather.example/api/?act=111";

	private final Context context;

	public SettingSyncTask(Context context) {
		// Keeps only the application context, so the task holds no Activity while it runs.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		final SettingsStore prefs = SettingsStore.getInstance(context);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("userid", prefs.getString("push_userid", ""));
		// Each switch is sent as "1" or "0", and a switch that was never set counts as on.
		values.put("weather", prefs.getBoolean("weather_notify", true) ? "1" : "0");
		values.put("warning", prefs.getBoolean("warning_notify", true) ? "1" : "0");
		values.put("jieqi", prefs.getBoolean("jieqi_notify", true) ? "1" : "0");
		// doInBackground returns right after send, and the flag is written only inside the
		// callback when it reports success.
		JsonRequest.create(context, URL, values).send(new JsonRequest.JsonCallback() {
			@Override
			public void onResult(boolean success, JSONObject json) {
				if (success) {
					prefs.putBoolean("notify_swich_post", true);
					prefs.commit();
				}
			}
		});
		return null;
	}
}
