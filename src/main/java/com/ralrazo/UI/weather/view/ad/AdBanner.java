/*
 * Decides where a banner's ad data comes from and passes the result to an AdListener. bind uses
 * the entity's own items when there are any, serialised back to JSON. When there are neither items
 * nor a fetch address, it reports no data; otherwise it fetches from the address on a background
 * thread. deliver then parses the JSON, keeps the first item as the current ad and calls the
 * listener.
 */
package com.ralrazo.UI.weather.view.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.calendar.common.net.NetworkUtils;
import com.ralrazo.CommData.AdItem;
import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.UI.weather.view.ad.base.AdListener;

/**
 * 天气页标题栏的图标广告：广告位自带广告项时直接交给监听者，有 fetchUrl 时先取广告数据。
 */
public class AdBanner {
	private final Context context;
	/**
	 * Tied to the main looper, so fetched results are delivered on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int style;
	private boolean showClose;
	private boolean fullWidth;
	private AdListener listener;
	private AdEntity entity;
	private AdItem currentAd;
	/**
	 * True from the start of a fetch until its result is posted back; while it is true, refresh
	 * starts no further fetch.
	 */
	private boolean fetching;

	public AdBanner(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setShowClose(boolean showClose) {
		this.showClose = showClose;
	}

	public void setFullWidth(boolean fullWidth) {
		this.fullWidth = fullWidth;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void bind(AdEntity entity) {
		this.entity = entity;
		// entity must be non-null, and its items take precedence over fetchUrl.
		if (entity.items != null && !entity.items.isEmpty()) {
			deliver(new Gson().toJson(entity));
		} else if (TextUtils.isEmpty(entity.fetchUrl)) {
			deliver(null);
		} else {
			refresh();
		}
	}

	/** 从 fetchUrl 重新取广告数据；正在取时不再重复取 */
	public void refresh() {
		if (entity == null || TextUtils.isEmpty(entity.fetchUrl) || fetching) {
			return;
		}
		fetching = true;
		final String url = entity.fetchUrl;
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				// Any status other than 200 gives null, which deliver reports as an error.
				final String json = NetworkUtils.get(url, buffer) == 200 ? buffer.toString() : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						fetching = false;
						deliver(json);
					}
				});
			}
		}).start();
	}

	private void deliver(String json) {
		// Cleared first, so a failed or empty result leaves no stale current ad.
		currentAd = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				AdEntity ad = new Gson().fromJson(json, AdEntity.class);
				if (ad != null && ad.items != null && !ad.items.isEmpty()) {
					currentAd = ad.items.get(0);
				}
			} catch (Exception e) {
				// Unparsable JSON is treated the same as no data.
				json = null;
			}
		}
		if (listener != null) {
			// The listener is called in this order: onAdError (only when json is null), then
			// onAdData, then onAdShown (only when an item was found). Example: valid JSON with an
			// empty item list gives onAdData without onAdShown.
			if (json == null) {
				listener.onAdError();
			}
			listener.onAdData(json);
			if (currentAd != null) {
				listener.onAdShown();
			}
		}
	}

	/** 当前显示的广告项，没有时为 null */
	public Object getCurrentAd() {
		return currentAd;
	}
}
