/*
 * A full-screen interstitial that shows the first item of the pop-up ad place held by
 * AdDataManager, and closes at once when there is none. It reports a show event on each resume,
 * and tapping the image reports a click and opens the item's action target.
 */
package com.ralrazo.UI.AD;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.gesture.helper.ImageResultHelper;
import com.ralrazo.module.ad.AdDataManager;
import com.ralrazo.utils.image.ImageLoader;

/**
 * 插屏广告
 */
public class PopAdActivity extends Activity {

	private AdPlaceInfo placeInfo;
	private AdItem adItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_ad_layout);
		placeInfo = AdDataManager.getInstance().getPopAdPlaceInfo();
		// If anything is missing (no place, no list, an empty list or a null first item), the
		// screen finishes before bindViews, so views are bound only when adItem is set.
		if (null == placeInfo || null == placeInfo.adItemList ||
				placeInfo.adItemList.isEmpty() ||
				null == placeInfo.adItemList.get(0)) {
			finish();
		} else {
			adItem = placeInfo.adItemList.get(0);
			bindViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Failures here, such as a null webView, are printed and ignored so the screen still
		// shows.
		try {
			ImageResultHelper.reportAdEvent(adItem.webView.html, adItem.onShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void bindViews() {
		ImageView adView = (ImageView) findViewById(R.id.ad_view);
		ImageLoader.with(adView).load(adItem.logo).into(adView);

		View actionView = findViewById(R.id.ad_close_btn);
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without a source, the caption keeps the text from the layout.
		if (!TextUtils.isEmpty(adItem.source)) {
			TextView caption = (TextView) findViewById(R.id.pop_ad_caption);
			caption.setText(adItem.source);
		}

		findViewById(R.id.ad_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click is reported only when the item has a webView. The target starts and the
				// screen closes only when the action resolves to an intent; otherwise the screen
				// stays open.
				Intent intent = JumpUrlControl.getActionIntent(PopAdActivity.this, adItem.act);
				if (adItem.webView != null) ImageResultHelper.reportAdEvent(adItem.webView.html, adItem.onClick);
				if (intent != null) {
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
