/*
 * Sets up the whole application process on start-up and offers static helpers that other code
 * calls. onCreate reads the bundled define and config files first, so the APPID, the banner flag
 * and AppConfig are ready before the later SDK, push, ad and scene set-up and before
 * getWelcomeIntent reads them. A lifecycle callback keeps a count of started activities, which
 * backs the foreground checks. The feedback SDK is set up one second later through the handler
 * rather than inline. The static methods pick image, photo and scene directories on external
 * storage when it is mounted, and choose which welcome screen a launch or push intent opens.
 */
package com.ralrazo.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.ufosdk.UfoSDK;
import com.bumptech.glide.request.target.ViewTarget;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.UI.Accessibility.util.LockTipLauncher;
import com.ralrazo.UI.baidu.push.NotificationHelper;
import com.ralrazo.UI.baidu.push.PushHelper;
import com.ralrazo.UI.mutlidex.MutliApp;
import com.ralrazo.UI.baidu.push.PluginInitializer;
import com.ralrazo.base.ReceiverUtils;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.request.RequestManager;
import com.ralrazo.scenelib.core.SceneManager;
import com.ralrazo.utils.AnalyticsSwitch;
import com.ralrazo.utils.ImageLoaderHelper;
import com.ralrazo.utils.PushStateUtil;
import com.dalneno.adSdk.AdManager;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.AppUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.AppFolderUtil;
import com.sohu.news.mp.newssdk.INewsSDKParam;
import com.sohu.news.mp.newssdk.SohuNewsAssistant;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 万年历App
 */
public class CalendarApp extends MutliApp implements AppFolderUtil.BooleanReporter {

	/**
	 * Set inside onCreate, so it stays null while onCreate has not run or if quickStart ended it
	 * early.
	 */
	public static Context appContext;
	/**
	 * Rises in onActivityStarted and falls in onActivityStopped, so a value above zero means at
	 * least one activity of this process is visible.
	 */
	private int startedActivityCount;
	/**
	 * Kept by getInstance; only the first onCreate that gets past quickStart stores itself here.
	 */
	private static CalendarApp instance;
	
	/**
	 * Called back by the news SDK once it has started; it writes the "p1" value it hands over into
	 * SettingsStore under the same key.
	 */
	public static class NewsParamReceiver implements INewsSDKParam {
        @Override
        public void onInited(Context context, Map<String, String> param) {
        	// 保存搜狐SDK下发的p1参数
        	String p1 = param.get("p1");
        	SettingsStore.getInstance(context).putString("p1", p1);
		}
    }

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("loadDex", "App onCreate before quickStart");
		// When quickStart returns true, onCreate ends here, and none of the set-up below runs: no
		// counter, no SDKs, no instance and no appContext.
		if(quickStart()){
			return;
		}
		Log.e("loadDex", "App onCreate after quickStart");
		startedActivityCount = 0;
		// Registered before any activity can start, so the count of started activities matches the
		// activities actually on screen.
		registerActivityLifecycleCallbacks2();
		setGlideTagId();
		// The steps in this block run in order, and one exception skips all the steps after it;
		// appContext is assigned again after the block, so it is set even then.
		try {
			// 加载App常量定义		
			loadAppDefine(this);
			// AppConfig
			loadAppConfigFile(this);		
			// 原始安装日期
			initInstallDate();
			// 初始化插件
			PluginInitializer.getInstance().init(this);
			ComDataDef.CalendarData.GET_APPID();
			AppConstants.init(this);
			// 初始化全局请求manager
			RequestManager.getInstance().init(this);
			// 全局App Context
			appContext = getApplicationContext();
			// 日志汇报器
			Reporter.getInstance().init();	
		} catch (Exception e) {
			// The error is only printed, and onCreate goes on with the steps after the block.
			e.printStackTrace();
		}
		
		// 严格模式
		configureStrictMode();
		
		// 全局App Context
		appContext = getApplicationContext();
		
		// 初始化base库通用功能组件
		initCommonModule();
		
		ReceiverUtils.register(this);
		
		initSceneLib();
		
		// 记录Application的实例
		if (instance == null) {
			instance = this;
		}
		
		// 加载图片缓存
		ImageLoaderHelper.getInstance().init(appContext);
		
		CrabSDK.init(this,"YOUR_CRAB_APP_KEY");
		// The same process name is sent to the crash SDK and used below to decide whether this is
		// the tool process.
		String processName = LockTipLauncher.getProcessName(this);
		CrabSDK.setUsersCustomKV("Process", processName);
		CrabSDK.setUsersCustomKV("Manufacturer", AppUtils.getManufacturer());
		CrabSDK.setChannel(Analytics.getChannel(this));
		CrabSDK.setAppVersionName(AppConstants.versionName);

		NetworkUtils.setChannel(Analytics.getChannel(this));

		// A process counts as a tool process when its name cannot be read or differs from the
		// package name, for example a service process named "pkg:remote" while the package is
		// "pkg".
		boolean isTool = TextUtils.isEmpty(processName) || !getPackageName().equals(processName);
		AnalyticsSwitch.setToolProcess(isTool);

		SohuNewsAssistant.onApplicationStartForParamReceive(new NewsParamReceiver());

		NotificationHelper.init(this);

		AdManager.init(this);

		PushHelper.init(getApplicationContext());

		// Only when reporting is enabled does AppFolderUtil get this object, so reportBooleanEvent
		// is reached only in that case.
		if (AppUtils.isReportEnabled()){
			AppFolderUtil.booleanReporter = this;
		}

		// Sends message 0 one second from now; the handler was created on the thread that built
		// the Application, so initUfoSdk later runs on that thread.
		handler.sendEmptyMessageDelayed(0,1000);
	}

	private void configureStrictMode() {
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		if (Build.VERSION.SDK_INT >= 24) {
			builder.detectFileUriExposure();
		}
	}

	/**
	 * Reads Glide's static tagId field through reflection and calls setTagId only while it is
	 * still null, because Glide rejects a second setTagId call; any reflection failure is printed
	 * and start-up goes on.
	 */
	private void setGlideTagId() {
		try {
			Field tagIdField = ViewTarget.class.getDeclaredField("tagId");
			tagIdField.setAccessible(true);
			if (tagIdField.get(ViewTarget.class) == null) {
				ViewTarget.setTagId(R.id.glide_tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler(){
		// dispatchMessage is overridden instead of handleMessage, so every message comes here and
		// only what == 0 does anything.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what){
				case 0:
					initUfoSdk();
					break;
			}
		}
	};

	/**
	 * Starts the feedback SDK and then styles its screen with a black title bar and white title,
	 * right-button and back-button text; an exception from any step is printed and ends the rest.
	 */
	private void initUfoSdk() {
		try {
			UfoSDK.init(this.getApplicationContext());
			UfoSDK.openRobotAnswer();//查看智能机器人
			UfoSDK.setTitleBarColor(Color.BLACK);//顶部背景色
			UfoSDK.setTitleTextColor(Color.WHITE);//标题色
			UfoSDK.setRightBtnTextColor(Color.WHITE);
			UfoSDK.setBackbtnTextColor(Color.WHITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化首次安装时间
	 */
	private void initInstallDate() {
		// The first run finds no stored "install_date" and saves today's date as year-month-day;
		// each later run reads the saved value back, so AppConstants always gets the date of the
		// first launch.
		String date = SettingsStore.getInstance(this).getString("install_date", "");
		if (TextUtils.isEmpty(date)) {
			final Date installDate = new Date();
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			date = sdf.format(installDate);
			
			SettingsStore.getInstance(this).putString("install_date", date);
		}
		AppConstants.setInstallDate(date);
	}

	/**
	 * 初始化base库中的通用模块
	 */
	private void initCommonModule() {
		// AppUtils
		AppUtils.init(this);
	}

	private void loadAppConfigFile(Context context) {
		try {
			// Reads the "appConfig" text through AppFolderUtil and hands it to AppConfig;
			// getWelcomeIntent depends on this having run.
			String text = AppFolderUtil.readText(context, "appConfig");
			AppConfig.loadAppConfig(text);
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	
	/**
	 * Reads the "appdefine" JSON, parses APPID into an int for ComDataDef and sets the banner flag
	 * only when SHOW_BANNER_AD is present. A missing APPID or one that is not a number throws
	 * before the banner step, so in that case both values are left as they were.
	 */
	private void loadAppDefine(Context context) {
		 try {
			 String text = AppFolderUtil.readText(context, "appdefine");
			 JSONObject json = new JSONObject(text);
			 
			 // 读取并设置APPID
			 String appId = json.getString("APPID");
			 int appIdx = Integer.valueOf(appId);
			 ComDataDef.CalendarData.SET_APPID(appIdx);

			 // 是否显示Banner广告
			 if (json.has("SHOW_BANNER_AD")) {
				 ComDataDef.CalendarData.setShowBannerAd(json.getBoolean("SHOW_BANNER_AD"));
			 }
		 } catch (Exception e) {
			 e.printStackTrace();		
		 }		
	}
	
	// The directory to save cache images
	@SuppressLint("NewApi")
	public static File getImageCacheDir(Context context) {
		File cacheDir;
		
		// With external storage mounted, API 8 and above uses an "imageCache" folder in the app's
		// external cache, and older systems use a "91Calendar" folder at the root of external
		// storage. Without it, the folder sits in the internal cache.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (Build.VERSION.SDK_INT >= 8) {

				cacheDir = new File(context.getExternalCacheDir(), "imageCache");
			} else {

				cacheDir =  new File(Environment.getExternalStorageDirectory(), "91Calendar");
			}
		} else {

			cacheDir =  new File(context.getCacheDir(), "imageCache");
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.mkdir();
		}
		return cacheDir;
	}
	
	/**
	 * 实景图片（拍照、压缩后的待上传图片与草稿图片）的目录：外部存储可用时在应用的外部文件目录下，否则在内部文件目录下。
	 */
	public static File getImageDir(Context context) {
		// When external storage is not mounted or getExternalFilesDir gives null, the "scene"
		// folder falls back to the internal files directory.
		File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? context.getExternalFilesDir(null) : null;
		File dir = new File(base != null ? base : context.getFilesDir(), "scene");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 拍照的输出目录，同 getImageDir */
	public static File getPhotoDir(Context context) {
		return getImageDir(context);
	}

	/** 实景预览读取 <guid>.jpg 的目录，同 getImageDir */
	public static File getSceneDir(Context context) {
		return getImageDir(context);
	}

	/** 打开应用首页（启动页）的 Intent */
	public static Intent getMainIntent(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
		// Activity, such as a receiver or this Application.
		Intent intent = getLaunchIntent(context);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void initSceneLib() {
		SceneManager.getInstance(this).init(this);
	}
	
	/**
	 * Returns null until an onCreate has got past quickStart.
	 */
	public static CalendarApp getInstance() {
		return instance;
	}

	@Override
	public void reportBooleanEvent(boolean value) {
		String result;
		if (value) {
			result = "是";
		} else {
			result = "否";
		}
		Analytics.submitEvent(getApplicationContext(), 520027, result);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		PushStateUtil.release();
	}
	
	/**
	 * 获取应用的启动页
	 * @param context
	 * @return
	 */
	public final static Intent getWelcomeIntent(Context context) {
		// Relies on AppConfig having been loaded by onCreate; the VERSION_FOR_91DESK flag chooses
		// the desk welcome screen, otherwise UIWelcome.
		AppConfig cfg = AppConfig.GetInstance();
		
		// 当前启动担当页设置				
		if (cfg.VERSION_FOR_91DESK) {
			return new Intent(context, UIWelcome_From_Desk.class);
		} 
		return new Intent(context, UIWelcome.class);
	}
	
	/** 启动页（推送、跳转在主界面未运行时使用） */
	public static Intent getLaunchIntent(Context context) {
		return getWelcomeIntent(context);
	}

	public boolean isAppOnTop() {
		return isAppInForeground();
	}

	/**
	 * Counts all activities of this process: for example A starts (1), B starts (2) and A stops
	 * (1), and the app still counts as in the foreground.
	 */
	public boolean isAppInForeground() {
		return startedActivityCount > 0;
	}
	
	private void registerActivityLifecycleCallbacks2() {
		// Only the started and stopped callbacks change the count; the other callbacks do nothing.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
				startedActivityCount--;
				if (startedActivityCount == 0) {
				}
			}
			@Override
			public void onActivityStarted(Activity activity) {
				startedActivityCount++;
				if (startedActivityCount == 1) {
				}
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
			@Override
			public void onActivityResumed(Activity activity) {
			}
			@Override
			public void onActivityPaused(Activity activity) {
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
			}
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});
	}
}
