/*
 * Runs the registration request off the main thread and stores the outcome; execute must be given
 * the channel id first, then the user id.
 */
package com.ralrazo.UI.baidu.push;

import android.content.Context;
import android.os.AsyncTask;

import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;

/**
 * 推送绑定后把 channelId、userId 登记到App的服务器；成功后记下 push_registered。
 */
public class PushRegisterTask extends AsyncTask<String, Void, Boolean> {

	static final String URL = "http://api.weather.example/api/?act=109";

	private final Context context;

	public PushRegisterTask(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		UrlBuilder url = new UrlBuilder(URL);
		url.addParam("channelid", params[0]);
		url.addParam("userid", params[1]);
		// Only a status of 200 counts as success; the buffer passed for the body is not read
		// afterwards.
		return NetworkUtils.get(url.build(), new StringBuffer()) == 200;
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		SettingsStore prefs = SettingsStore.getInstance(context);
		// A failure writes false, overwriting any earlier success.
		prefs.putBoolean("push_registered", ok);
		prefs.commit();
	}
}
