/*
 * Hosts a news-feed screen fragment inside a plugin-host activity and reports how it is used
 * through tracking pings and analytics events. onCreate adds the fragment once, reusing it by tag
 * after recreation. It initializes the news manager if storage and phone-state permissions are
 * granted, and otherwise shows a dialog asking for them. It then registers a receiver for
 * show/hide and load-result broadcasts. Whenever the feed becomes visible, on first resume or on
 * an unhide broadcast, three delayed messages check whether the plugin channel is loaded.
 * onDestroy unregisters the receiver and marks the fragment hidden.
 */
package com.ralrazo.UI.information;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.IHostFragmentActivity;
import android.support.v4.app.PluginHostFragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.manager.NewsManager;
import com.ralrazo.UI.tools.HttpPinger;
import com.ralrazo.helper.PermissionHelper;
import com.ralrazo.common.PreferenceHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.nd.calendar.util.DensityUtils;
import com.commonUi.commonDialog.CommonDialog;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.AppUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.AppFolderUtil;
import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.news.mp.newssdk.NewsSDKScreenFragment;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

/**
 * 搜狐信息流主页
 */

public class SohuInformationActivity extends FragmentActivity implements IHostFragmentActivity {

	/**
	 * Found by the tag "proxyFragmentTag" or created in onCreate; the receiver and lifecycle
	 * methods skip their fragment calls while it is null.
	 */
	private NewsSDKScreenFragment newsFragment;

	/**
	 * One day in milliseconds: 60 * 60 * 24 * 1000 = 86,400,000.
	 */
	private final long oneDayInterval = 60 * 60 * 24 * 1000;
	/**
	 * Assigned in onCreate and read by reportPluginCache from onResume, so it must be set before
	 * the first resume.
	 */
	private SettingsStore configStore;

	/**
	 * Makes onResume show the fragment and start tracking only once per instance; onDestroy sets
	 * it back to true.
	 */
	private boolean firstResume = true;
	/**
	 * Counts successful load broadcasts since the last onResume; the value is reported before the
	 * increment, so the first success reports 0.
	 */
	private int newsLoadCount = 0;

	/**
	 * Created during construction on the main thread, so messages run there; each case checks at
	 * delivery time whether the plugin channel is loaded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			SHPluginMananger instance = SHPluginMananger.sharedInstance(SohuInformationActivity.this);
			boolean isSohuNewsLaunched = instance.isPluginLoaded("com.sohu.newsclient.lite.channel");

			switch (msg.what) {
				// Message 0 fires after 1 second; if the channel is not loaded it also initializes
				// the news manager as a fallback.
				case 0:
					if (isSohuNewsLaunched) {
						HttpPinger.ping("http://short.example/YNf6zu");
						Analytics.submitEvent(SohuInformationActivity.this, 470113, AppConstants.eventLabel);
					} else {
						if (!NewsManager.getInstance().isInitialized()) {
							NewsManager.getInstance().init(SohuInformationActivity.this, null);
						}
						Analytics.submitEvent(SohuInformationActivity.this, 470114, AppConstants.eventLabel);
					}
					break;

				case 1:
					if (isSohuNewsLaunched) {
						HttpPinger.ping("http://short.example/iYnIbq");
						Analytics.submitEvent(SohuInformationActivity.this, 470115, AppConstants.eventLabel);
					} else {
						Analytics.submitEvent(SohuInformationActivity.this, 470116, AppConstants.eventLabel);
					}
					break;

				case 2:
					if (isSohuNewsLaunched) {
						HttpPinger.ping("http://short.example/Er6Jny");
						Analytics.submitEvent(SohuInformationActivity.this, 470117, AppConstants.eventLabel);
					} else {
						Analytics.submitEvent(SohuInformationActivity.this, 470118, AppConstants.eventLabel);
					}
					break;

			}
		}
	};

	/**
	 * Handles the visibility broadcast, which forwards the hide flag to the fragment, and the
	 * load-result broadcast, which counts and reports each load.
	 */
	private BroadcastReceiver configReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.sohuinformation.config")) {
				if (newsFragment != null) {
					// A missing extra defaults to false, so the broadcast is treated as showing
					// the feed.
					boolean isHidden = intent.getBooleanExtra("action.sohuinformation.hide", false);
					newsFragment.onHiddenChanged(isHidden);

					if (isHidden) {
						Analytics.submitEvent(context, 470109, AppConstants.eventLabel);
					} else {
						// Each unhide queues a new set of three messages; pending ones from
						// earlier are not removed.
						sendDelayedMessages();
						HttpPinger.ping("http://short.example/uiY73i");
						Analytics.submitEvent(context, 470108, AppConstants.eventLabel);
					}
				}
			} else if (intent.getAction().equals("action_sohu_news_load_result")) {
				// A missing "success" extra counts as a successful load.
				if (intent.getBooleanExtra("success", true)) {
					Reporter.getInstance().reportAction("N1", newsLoadCount);
					newsLoadCount++;
					HttpPinger.ping("http://short.example/Rb2mQn");
					Analytics.submitEvent(context, 470120, AppConstants.eventLabel);
				} else {
					HttpPinger.ping("http://short.example/zArIv2");
					Analytics.submitEvent(context, 470121, AppConstants.eventLabel);
				}
			}
		}

	};

	/**
	 * Captured in onCreate and compared in onResume to detect a display-density change.
	 */
	private float screenDensity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("xxx", "SohuInformationActivity on create...");

		// On API levels below 17 the saved fragment entry is dropped before super.onCreate reads
		// the bundle.
		if (savedInstanceState != null) {
			if (Build.VERSION.SDK_INT < 17) {
				savedInstanceState.remove("android:fragments");
			}
		}

		screenDensity = DensityUtils.getDensity(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_layout);

		adjustContainerMargin();

		checkPermissions();

		// Reusing the tagged fragment keeps a recreated activity from stacking a second copy in
		// the container.
		newsFragment = (NewsSDKScreenFragment) getSupportFragmentManager().findFragmentByTag("proxyFragmentTag");
		if (newsFragment == null) {
			newsFragment = NewsSDKScreenFragment.instantiateScreenFragment(this, null);
			getSupportFragmentManager().beginTransaction().add(R.id.fullScrrenContainer, newsFragment, "proxyFragmentTag").commit();
		}

		if (configStore == null) {
			configStore = SettingsStore.getInstance(this);
		}

		try {
			// A failure to set the channel ID is only logged, so creation continues.
			STeamerConfiguration.getInstance().setChannelID(NetworkUtils.getChannelId());
		} catch (Exception e) {
			Log.e("e", e.toString());
		}

		// Paired with unregisterReceiver in onDestroy.
		registerReceivers();
	}

	/**
	 * Does nothing once the news manager is initialized. If only storage is missing, the message
	 * is the prefix + "未被授予" + "写入存储卡权限，" + "当前功能不能正常使用".
	 */
	private void checkPermissions() {
		if (!NewsManager.getInstance().isInitialized()) {
			if (AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					&& AndPermission.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
				NewsManager.getInstance().init(this, null);
			} else {
				String tipInfo = PermissionHelper.getInstance().getPermissionTipPrefix(this) + "未被授予";
				if (!AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					tipInfo = tipInfo + "写入存储卡权限，";
				}
				if (!AndPermission.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
					tipInfo = tipInfo + "读取手机状态权限，";
				}

				CommonDialog commonDialog = new CommonDialog(this).create();
				commonDialog.setTitle("权限提醒").setMessage(tipInfo + "当前功能不能正常使用").setPositiveButton("去开启", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records the click time to tell an instant system denial from a user
						// decision.
						final long clickTime = System.currentTimeMillis();
						// After the flag is stored, later clicks skip the runtime request and open
						// the settings page directly.
						if (AppUtils.isRuntimePermissionSupported() && !PreferenceHelper.getBoolean("PERMISSION_REQUEST_IN_SETTING", false)) {
							AndPermission.with(v.getContext()).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
									.onGranted(new Action<List<String>>() {
										@Override
										public void onAction(List<String> permissions) {
											NewsManager.getInstance().init(SohuInformationActivity.this, null);
										}
									}).onDenied(new Action<List<String>>() {
								@Override
								public void onAction(List<String> permissions) {
									// Denied almost instantly: the system no longer shows the dialog, so go to settings
									if (System.currentTimeMillis() - clickTime < 800) {
										PreferenceHelper.putBoolean("PERMISSION_REQUEST_IN_SETTING", true);
										PermissionHelper.getInstance().openPermissionSettings(SohuInformationActivity.this);
									}
								}
							}).start();
						} else {
							PermissionHelper.getInstance().openPermissionSettings(SohuInformationActivity.this);
						}
					}
				}).setNegativeButton("拒绝", null);
				commonDialog.show();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
	public View onCreateView(View parent, String name,
							 Context context, AttributeSet attrs) {

		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Plugin intents delivered to the host are ignored.
	 */
	@Override
	public void onNewPluginIntent(PluginHostFragment fragment, Intent intent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		newsLoadCount = 0;

		reportPluginCache();
		// Set when the first-resume branch has already shown the fragment, so the intent extra
		// does not trigger a second onHiddenChanged(false).
		boolean isParsed = false;
		if (firstResume) {
			firstResume = false;
			if (newsFragment != null) {
				sendDelayedMessages();
				HttpPinger.ping("http://short.example/uiY73i");
				Analytics.submitEvent(this, 470108, AppConstants.eventLabel);
				newsFragment.onHiddenChanged(false);
				isParsed = true;
			} else {
				Analytics.submitEvent(this, 470119, AppConstants.eventLabel);
			}
		}
		if (getIntent().getBooleanExtra("ACTION_CALL_onHiddenChanged", false)) {
			if (newsFragment != null) {
				if (!isParsed) {
					newsFragment.onHiddenChanged(false);
				}
				// Clearing the extra keeps later resumes with the same intent from repeating the
				// call.
				getIntent().putExtra("ACTION_CALL_onHiddenChanged", false);
			}
		}

		// A changed density recreates the activity so layouts reload, except when it is embedded
		// as a child.
		float curDensity = DensityUtils.getDensity(this);
		if (screenDensity != curDensity) {
			screenDensity = curDensity;
			if (!isChild()) {
				recreate();
			}
		}
	}

	/**
	 * Runs only when the cache folder is newer than the stored timestamp. The new timestamp is
	 * saved before the walk, so each change is reported once. Example: stored 1000, folder 2000:
	 * 2000 is saved, a file modified at 1500 is reported as name_size, and one at 900 is skipped.
	 */
	private void reportPluginCache() {
		File itemFile = new File(Environment.getExternalStorageDirectory(), ".SohuPluginCache");
		if (itemFile.exists()) {
			long lastCommitTimeStamp = configStore.getLong("last_commit_time", 0L);
			if (lastCommitTimeStamp < itemFile.lastModified()) {
				configStore.putLong("last_commit_time", itemFile.lastModified());

				List<File> list = AppFolderUtil.listFiles(itemFile, true);
				if (list != null && list.size() != 0) {
					for (File file : list) {
						if (file.exists() && lastCommitTimeStamp < AppFolderUtil.getModifiedTime(file)) {
							// A failure on one file is logged and the loop continues with the
							// rest.
							try {
								Analytics.submitEvent(this,
										470107,
										file.getName() + "_" +
												AppFolderUtil.formatSize(
														AppFolderUtil.getSize(file)));
							} catch (Exception e) {
								Log.e("e", e.toString());
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		// Any exception here, including from super.onDestroy, is caught and uploaded to the crash
		// reporter instead of propagating.
		try {
			firstResume = true;
			unregisterReceiver(configReceiver);
			if (newsFragment != null) {
				newsFragment.onHiddenChanged(true);
				Analytics.submitEvent(this, 470109, AppConstants.eventLabel);
			}
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
			CrabSDK.uploadException(e);
		}
	}

	public void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.sohuinformation.config");
		filter.addAction("action_sohu_news_load_result");
		registerReceiver(configReceiver, filter);
	}


	/**
	 * Schedules tracking messages 0, 1 and 2 at 1, 2 and 5 seconds.
	 */
	private void sendDelayedMessages() {
		messageHandler.sendEmptyMessageDelayed(0, 1 * 1000);
		messageHandler.sendEmptyMessageDelayed(1, 2 * 1000);
		messageHandler.sendEmptyMessageDelayed(2, 5 * 1000);
	}

	/**
	 * With a translucent status bar, the container is pushed down by the bar height; this requires
	 * its layout params to be FrameLayout params.
	 */
	private void adjustContainerMargin() {
		if (SettingsStore.isStatusBarTranslucent()) {
			View container = findViewById(R.id.fullScrrenContainer);
			if (container != null) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
				lp.topMargin = AppConstants.statusBarHeight;
				container.setLayoutParams(lp);
			}
		}
	}
}
