/*
 * Runs the first-launch guide screen and then hands off to UIMainActivity. onCreate builds a
 * GuidePageView, wires its finish and action listeners, and stacks its view into a FrameLayout
 * container through the overridden setContentView. When AppConfig enables it, a JSON request for
 * recommended apps races a 3-second timeout: a response that arrives in time lets the guide show
 * the first listed app that is not installed, and after the timeout the guide gets no item. The
 * fields hasItems, timedOut and selectedItem are shared between the response callback, the timeout
 * task and the finish handler. When the guide finishes, the chosen app is downloaded first if its
 * checkbox is ticked.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrazo.CommData.GuideAppItems;
import com.ralrazo.CommData.GuideAppItems.AppItem;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.JumpUrlControl.Action;
import com.ralrazo.UI.guide.GuidePageView;
import com.ralrazo.helper.PermissionHelper;
import com.ralrazo.analytics.Analytics;
import com.belnevio.mobomarket.download.manager.DownloadManager2;
import com.google.gson.Gson;
import com.nd.calendar.common.AppUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.net.http.JsonRequest;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles the guide.
 */

public class UINewGuide extends Activity implements OnClickListener {

	/**
	 * Application context, passed to GuidePageView, the JSON request and the installed-package
	 * lookup.
	 */
	private Context appContext;
	
	/**
	 * Created lazily on the first setContentView call, and every view this activity shows is
	 * stacked inside it.
	 */
	private FrameLayout container;
	private ImageView imageView;
	private SoftReference<Bitmap> bitmapRef;
	
	private GuidePageView guidePage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three callbacks are empty, so guide setup continues at once whatever the user
		// answers.
		PermissionHelper.getInstance().requestPermissions(this, new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
			}

			@Override
			public void onDenied() {
			}

			@Override
			public void onComplete() {
			}
		});
		// Must come before any content is set, and setupGuide below is the first call that sets
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		appContext = getApplicationContext();
		{
			SettingsStore setting = SettingsStore.getInstance(this);
			// Resets this stored counter to 0 every time the guide screen is created.
			setting.setInt("config_key_live_click_count", 0);
		}
		guidePage = new GuidePageView(appContext);
	    	setupGuide();
	
	    if (AppConfig.GetInstance().RECOMMEND_APP_AFTER_GUIDE) {
			UrlBuilder url = new UrlBuilder("http://api.calendar.example/api/?act=119");
			NetworkUtils.appendCommonParams(url);
			// Start the clock.
			loadRecommendedApps(appContext, url.toString());
			// If no items have arrived after 3000 ms, timeoutTask clears the guide's item and
			// marks the request as timed out.
			handler.postDelayed(timeoutTask, 3000);
	    } else {
	    	// No request is made here, so the state is set as if the timeout had already fired.
	    	guidePage.setAppItem((AppItem) null);
	    	timedOut = true;
	    }
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void setContentView(View view) {
		// Null views and views that already have a parent are ignored. For example,
		// bindGuideCallbacks adds the guide view, and the second call from setupGuide then returns
		// at the parent check.
		if (view == null) {
			return;
		}
		
		if (view.getParent() != null) {
			return;
		}
		
		if (container == null) {
			container = new FrameLayout(this);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT);
			container.setLayoutParams(lp);
		}
		
		if (container.getParent() == null) {
			super.setContentView(container);
		}
		
		// Index 0 puts each new view behind the views already added.
		container.addView(view, 0);
	}
	
	@Override
	protected void onDestroy() {
		// Cleanup errors are only logged, so super.onDestroy always runs.
		try {
			if (imageView != null) {
				imageView.getDrawable().setCallback(null);
			}
			if (bitmapRef != null && bitmapRef.get() != null) {
				bitmapRef.get().recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		jumpToMain();
	}
	
	/**
	 * finish() removes the guide from the back stack, so Back from the main screen does not return
	 * here.
	 */
	private void jumpToMain() {
		Intent i = new Intent(UINewGuide.this, UIMainActivity.class);
		startActivity(i);
		finish();
	}

	private void setupGuide() {
		if (guidePage != null) {
			// Only guide type 0 gets finish and action listeners, while other types only have
			// their view shown.
			switch (guidePage.guideType) {
			case 0:
				bindGuideCallbacks();
				break;
			default:
				break;
			}
			
			View guideView = guidePage.getGuideView();
			if (guideView != null) {
				setContentView(guideView);
			}
		} else {
			jumpToMain();
		}
	}
	
	private void bindGuideCallbacks() {
		// The isFinished flag is ignored, and every finish goes through the download check.
		guidePage.setFinishListener(new GuidePageView.GuideFinishListener() {
			@Override
			public void onFinish(boolean isFinished) {
				handleGuideChecked();
			}
		});
		
		if (guidePage.getGuideView() != null) {
			setContentView(guidePage.getGuideView());
		}
		
		// An action goes straight to the main screen and skips the download check.
		guidePage.setActionListener(new GuidePageView.GuideActionListener() {
			@Override
			public void onAction() {
				jumpToMain();
			}
		});
		
	}
	
	/**
	 * Detaches the guide view from the container and releases the page, and it is always called
	 * after jumpToMain.
	 */
	private void removeGuideView() {
		if (container != null && guidePage != null) {
			container.removeView(guidePage.getGuideView());
			guidePage.release();
		}
	}
	
	/***
	 * it's used for control load apps work
	 * */
	private boolean hasItems = false;
	/**
	 * timedOut becomes true when the timeout fires or recommendations are off, and after that
	 * response results are dropped. hasItems is set once a non-empty response is handled, and it
	 * stops timeoutTask from clearing the chosen item.
	 */
	private boolean timedOut = false;
	
	/**
	 * Handles no messages and only schedules or cancels timeoutTask on the looper of the thread
	 * that constructs the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private Runnable timeoutTask = new Runnable() {
		public void run() {
			// time ran out
			if (!hasItems) {
				guidePage.setAppItem((AppItem) null);
				timedOut = true;
			}
		};
	};

	/**
	 * A failed result, or any result that comes after the timeout, only submits an analytics
	 * event.
	 */
	private void loadRecommendedApps(Context context, String urlStr) {
		JsonRequest jr = new JsonRequest(context, urlStr);
		jr.request(new JsonRequest.JsonCallback() {
			public void onResult(boolean isSuc, JSONObject json) {
				try {
					// if already timed out, the result is not used anymore.
					if (timedOut) {
						Analytics.submitEvent(getApplicationContext(), 100051);
						return;
					}
					if (!isSuc) {
						Analytics.submitEvent(getApplicationContext(), 100051);
						return;
					}
					handleAppItems(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void handleAppItems(JSONObject json) {
		// For a null or empty response, one event is submitted and the timeout stays posted.
		// Otherwise the JSON is parsed with Gson, the first uninstalled item is chosen, and the
		// timeout is cancelled. setAppItem runs in both cases, possibly with null.
		if (json == null || json.toString() == null
				|| TextUtils.isEmpty(json.toString())) {
			Analytics.submitEvent(getApplicationContext(), 100051);
		} else {
			Analytics.submitEvent(getApplicationContext(), 100050);
			GuideAppItems items = (new Gson()).fromJson(json.toString(),
					GuideAppItems.class);
			if (items != null) {
				selectedItem = pickUninstalledItem(items.items);
			}

			hasItems = true;
			handler.removeCallbacks(timeoutTask);
		}
		guidePage.setAppItem(selectedItem);
	}

	private AppItem pickUninstalledItem(ArrayList<AppItem> items) {
		// Returns the first item that has no package name, or whose package is absent both from
		// the installed list and from the PackageManager. For example, with items [B installed, C
		// not installed], B is skipped and C is returned. If the installed list is null or empty,
		// only items without a package name can be returned.
		List<String> packageNames = AppUtils.getInstalledPackageNames(appContext);

		if (items != null && items.size() > 0) {
			AppItem item = null;
			for (int i = 0; i < items.size(); i++) {
				item = items.get(i);
				if (TextUtils.isEmpty(item.packageName)) // no package name, nothing
														// to check.
				{
					return item;
				}

				if (packageNames != null && packageNames.size() > 0
						&& !packageNames.contains(item.packageName)
						&& !isPackageInstalled(item.packageName)) // else need
																	// installed
																	// check.
				{
					return item;
				}
			}
		}

		return null;
	}

	private boolean isPackageInstalled(String packageName) {
		PackageInfo info = null;
		try {
			// An uninstalled package makes getPackageInfo throw, info stays null and the method
			// returns false.
			info = getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) { // assume no package installed.
			e.printStackTrace();
		}

		return info != null;
	}

	/**
	 * Set by handleAppItems and read when the guide finishes, and it stays null if nothing arrived
	 * in time.
	 */
	private AppItem selectedItem;
	
	private void handleGuideChecked() {
		// A download happens only when an item was chosen and the guide's checkbox exists and is
		// ticked.
		if (selectedItem != null && guidePage.downloadCheckBox != null && guidePage.downloadCheckBox
				.isChecked()) {
			downloadItem(selectedItem);
		} else {
			jumpToMain();
			removeGuideView();
		}
	}	
	
	private void downloadItem(AppItem item) {
		// The download starts only when downAct gives an Action with a non-empty url, and both
		// download outcomes then go to the main screen. In every other case the main screen opens
		// at once.
		if (!TextUtils.isEmpty(item.downAct)) {
			Action action = JumpUrlControl.Action.getAction(item.downAct);
			if (!TextUtils.isEmpty(action.url)) {
				DownloadManager2.download(action.url, this,
						new DownloadManager2.DownloadListener() {
							
							@Override
							public void onSuccess() {
								jumpToMain();
								removeGuideView();								
							}
							
							@Override
							public void onFailure() {
								jumpToMain();
								removeGuideView();
							}
						} );
				return;
			}
		}
		jumpToMain();
		removeGuideView();
	}
}
