/*
 * Builds the request url once in the constructor. On each execute, it fetches that url on a new
 * thread, parses the body as a JSONObject and posts the outcome to the main thread. The create,
 * request and send entry points all lead to the same constructor or to execute.
 */
package com.nd.calendar.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.calendar.common.net.NetworkUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * A GET request whose answer is a JSON object. The request runs on a worker thread; the callback
 * gets (true, object) on the main thread when the server answered 200 with a JSON object, else
 * (false, null).
 */
public class JsonRequest {

	public interface JsonCallback {
		void onResult(boolean success, JSONObject json);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Context context;
	private final String url;

	public JsonRequest(Context context, String url) {
		this(context, url, null);
	}

	/** params are added to the url as query parameters (names must not be empty). */
	public JsonRequest(Context context, String url, Map<String, String> params) {
		// Keeps the application context when there is one, so the worker thread does not hold an
		// activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (params != null && !params.isEmpty()) {
			// Parsing and rebuilding re-encodes the url's existing query values and lets params
			// replace parameters of the same name.
			UrlBuilder builder = new UrlBuilder(url);
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (!TextUtils.isEmpty(e.getKey())) {
					builder.addParam(e.getKey(), e.getValue());
				}
			}
			this.url = builder.build();
		} else {
			this.url = url;
		}
	}

	public static JsonRequest create(Context context, String url) {
		return new JsonRequest(context, url);
	}

	public static JsonRequest create(Context context, String url, Map<String, String> params) {
		return new JsonRequest(context, url, params);
	}

	public static JsonRequest request(Context context, String url) {
		return new JsonRequest(context, url);
	}

	public void execute(final JsonCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				// Without a network, or with an empty url, no request is made and the callback
				// gets failure.
				if (NetworkUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(url)) {
					StringBuffer buffer = new StringBuffer();
					if (NetworkUtils.get(url, buffer) == 200) {
						try {
							// A body that is a JSON array, or anything else that is not an object,
							// fails here and counts as failure.
							json = new JSONObject(buffer.toString());
						} catch (Exception e) {
							json = null;
						}
					}
				}
				final JSONObject result = json;
				if (callback != null) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(result != null, result);
						}
					});
				}
			}
		}, "JsonRequest").start();
	}

	public void send(JsonCallback callback) {
		execute(callback);
	}

	public void request(JsonCallback callback) {
		execute(callback);
	}
}
