/*
 * Hosts the app's main tab screen: a TabHost with Weather, HuangLi, Circle, Information and More
 * tabs, each backed by its own activity, plus a custom bottom bar of five tab views whose
 * highlight and red-dot badges are managed here. Launch intents, new intents, widget and
 * notification actions and broadcasts all end in showTabInter or setCurrentTabByTag, which pick a
 * tag and let onTabChanged restyle the bar. Slow work such as update checks, skin checks and scene
 * message counts runs on plain threads and posts results to mHandler, which does the UI work on
 * the main thread. onCreate must build the tabs through initActivity before any badge or tab
 * method runs, because those methods read the bar views it looks up. onDestroy undoes the
 * receivers and pending messages set up along the way.
 */
package com.ralrazo.UI;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Control.CalendarManager;
import com.ralrazo.Control.DataControl;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.CustomTabHost;
import com.ralrazo.UI.baidu.assistant.model.BaiduAssistantUpdateInfo;
import com.ralrazo.UI.baidu.push.NotificationHelper;
import com.ralrazo.UI.baidu.push.PushRegistrar;
import com.ralrazo.UI.helper.AlmanacCache;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.huangli.helper.HuangLiCache;
import com.ralrazo.UI.information.InformationListActivity;
import com.ralrazo.UI.information.InformationListTabActivity;
import com.ralrazo.UI.information.SohuInformationActivity;
import com.ralrazo.UI.more.UILiveActivity;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.setting.SettingSyncTask;
import com.ralrazo.UI.tools.ActionLauncher;
import com.ralrazo.UI.tools.ScreenUtils;
import com.ralrazo.UI.tools.ToolCache;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.WeatherManager;
import com.ralrazo.UI.weather.view.gesture.helper.ImageResultHelper;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.Widget.calendar.CalWidgetProvider;
import com.ralrazo.Widget.cache.SkinList;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.common.AppStartupHelper;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.cache.CacheManager;
import com.ralrazo.helper.PermissionHelper;
import com.ralrazo.common.PreferenceHelper;
import com.ralrazo.UI.baidu.push.PushHelper;
import com.ralrazo.core.SkinManager;
import com.ralrazo.jni.WatchDogService;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.common.MsgKind;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.data.PrefsHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.MsgCountModel;
import com.nd.calendar.util.DensityUtils;
import com.ralrazo.utils.PushStateUtil;
import com.ralrazo.utils.image.ImageLoader;
import com.belnevio.mobomarket.download.manager.DownloadManager2;
import com.belnevio.mobomarket.download.config.DownloadPaths;
import com.dalneno.common.util.HandlerUtil;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.AppFolderUtil;
import com.nd.calendar.util.CalendarHelper;
import com.nd.calendar.util.CommonUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as both the click listener for the five bar views and the TabHost's change listener, so
 * every tab switch, whether from a tap, an intent or a saved state, ends in onTabChanged.
 */
@SuppressLint("NewApi")
public class UIMainActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener{

	public static final int BG_ALPHA = 0x7f;
	public static final int FLAG_MARGIN_LEFT = 16;
	public static final boolean IS_SHOW_RED_DOT = true;

	/**
	 * Custom broadcast actions handled by myBroadcastReceiver; each is matched by exact string
	 * equality, so senders must use these constants unchanged.
	 */
	public final static String SHOW_LOCAL_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.local.bitmap";
	public final static String SHOW_SERVER_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.server.bitmap";
	public final static String SHOW_DYNAMIC_AND_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.dynamic.and.bitmap";
	public final static String SHOW_DYNAMIC = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.dynamic";
	public final static String APP_DOWNLOADED = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.app.downloaded";
	/**
	 * The platform's package-added action; it has its own receiver whose filter also names the
	 * package data scheme, because that broadcast carries package: data.
	 */
	public final static String APP_INSTALLED = "android.intent.action.PACKAGE_ADDED";
	/**
	 * Bundle key under which onSaveInstanceState stores the current tab tag and initActivity reads
	 * it back.
	 */
	private final String TAG_PARAM = "tab_tag";

	/**
	 * Tab tags; each must match a tag passed to newTabSpec, and onTabChanged maps the Information
	 * tag onto the mFlScene bar view.
	 */
	public static final String TAB_WEATHER = "Weather";
	public static final String TAB_HULI_INFO = "HuangLi";
	public static final String TAB_INFORMATION = "Information";
	public static final String TAB_MORE = "More";
	public static final String TAB_CIRCLE = "Circle";
	public static final String TAB_CALENDAR = "Calendar";

	public static final String NOTIFICATION_PERMISSION_REQUEST = "NOTIFICATION_PERMISSION_REQUEST";

	/**
	 * Common prefix of the show actions below; analyticsUserAction treats any action starting with
	 * it as a tab request.
	 */
	public final static String ACT_TAG = "show_";

	public final static String ACT_SHOW_NOTIFY_CITY = "show_notify_city";// 显示通知栏或widget打开的城市天气
	/**
	 * Suffixes tested with endsWith on a show_first_city action; an action ending in warning sets
	 * UIWeatherHomeAty.pendingShowWarning, one ending in tomorrow sets pendingShowTomorrow.
	 */
	public final static String ACT_FLAG_SHOW_WARNING = "warning";
	public final static String ACT_FLAG_SHOW_TOMORROW = "tomorrow";

	public final static String ACT_SHOW_WEATHER = "show_weather"; // 打开主界面天气
	public final static String ACT_SHOW_FIRST_CITY = "show_first_city";// 打开第一个城市
	public final static String ACT_SHOW_HULI = "show_huli";// 打开万年历
	public final static String ACT_SHOW_PERSON_FORTUNE = "show_person_fortune";// 个人运程
	public final static String ACT_SHOW_MORE = "show_more";// 更多
	public final static String ACT_SHOW_CIRCLE = "show_circle";
	public final static String ACT_SHOW_CALENDAR = "show_calendar";// 日历
	public final static String ACT_SCENE_CAMERA = "show_scene_camera";// 拍照
	public final static String ACT_INFORMATION = "show_information";//资讯
	public final static String ACT_SDK_DONWLOAD = "show_sdk_download";//SDK

	public final static String ACTION_SHOW_NOCITY_THEME = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.nocity";

	/**
	 * Broadcast that switches to the Information tab after first setting
	 * ACTION_CALL_onHiddenChanged to true on SohuInfomationIntent.
	 */
	public static final String SWITCH_FIND_TAB = "switch_find_tab";


	private SettingsStore mConfigHelper;

	public final static String ACTION_FLUSH_CONFIG = "nd.calendar.share.flush";
	/**
	 * One-shot request set by toRefreshWidget; the next refreshWidget does a full refresh instead
	 * of an update and clears it.
	 */
	private boolean mbRefreshWidget = false;

	private int mCurrThemeType = 1;

	/**
	 * Tag last passed to onTabChanged; onCreate replays it once the receivers and tip flags are
	 * set up.
	 */
	private String tabId;
	private Bitmap fuzzyBitmap;
	private int mImgId;

	private Bitmap bitmap;

	/**
	 * Action from the launch or latest new intent that is still waiting to be acted on;
	 * showTabInter consumes it and every consumer sets it back to null so onResume does not replay
	 * the same action.
	 */
	private String mWidgetAction = null;

	/**
	 * Set true in onCreate and false in onDestroy or on the double-back exit; being static, it
	 * reflects whichever instance changed it last.
	 */
	public static boolean isRun = false;

	public static Context mCtx;
	private CalendarManager m_caleMgr = null;

	private Toast mToast;
	/**
	 * Either 0 or 1: whether a first back press is pending in the current two-second exit window;
	 * a Timer thread resets it to 0.
	 */
	private int backCount = 0;

	private boolean isFirstRun = true;
	private Context mAppContext;

	private CustomTabHost mTabHost;
	private ViewGroup mFlWeather;
	private ViewGroup mFlHuangLi;
	private ViewGroup mFlCircle;
	private ViewGroup mFlMore;
	private ViewGroup mFlScene;
	private View mTabLight;

	/**
	 * Font scale seen at creation; onResume compares it with the current scale and recreates the
	 * activity when it differs.
	 */
	private float oldFontSize = 1.0F;

	private static String AppPackageName = null;

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		// Font scale is read and applied before setContentView so the inflated layout uses it; the
		// stored value is what onResume later compares against.
		oldFontSize = DensityUtils.getFontScale(this);
		DensityUtils.applyFontScale(this, DensityUtils.getFontScale(this));

		PushStateUtil.init(getApplication());

		LoginHelper.init(getApplicationContext());
		AppStartupHelper.init(getApplicationContext());
		AppConfig.GetInstance().onOpenApp(this);
		isRun = true;

		mAppContext = getApplicationContext();
		DownloadManager2.init(mAppContext);
		m_caleMgr = CalendarController.getInstance(this);
		mConfigHelper = SettingsStore.getInstance(mAppContext);


		// Must come before setContentView, since the platform rejects window features requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (SettingsStore.isTranslucentStatusSupported()){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		setContentView(R.layout.main_activity);

		Intent intent = getIntent();



		mTabHost = (CustomTabHost) findViewById(android.R.id.tabhost);

		// With VERSION_FOR_91DESK_CHANGE_STYLE on, the bar, its container and the highlight are
		// hidden and the content's bottom margin is set to 0 so the tab content fills the space.
		if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE)
		{
			mTabHost.getTabWidget().setVisibility(View.GONE);
			findViewById(R.id.tabs).setVisibility(View.GONE);
			View v = findViewById(android.R.id.tabcontent);
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			margin.bottomMargin = 0;
			v.setLayoutParams(margin);
			findViewById(R.id.tab_light).setVisibility(View.GONE);
		}

		// Builds the tabs and selects the first one; mFlCircle and the other bar views are looked
		// up here, so the flag checks below and every badge method depend on this call coming
		// first.
		initActivity(savedInstanceState, mCurrThemeType);

		// The three TabFlagHelper flags decide the Circle tab: cancel and hot-fix both set hides
		// it; not cancelled with hot-fix or related set relabels it with tab_circle and the
		// pressed icon; any other mix leaves the layout as inflated.
		boolean isCancelFunction = TabFlagHelper.isCancelFunction(mConfigHelper);
		boolean isSpecialHotFix = TabFlagHelper.isSpecialHotFix(mConfigHelper);
		boolean isRelated = TabFlagHelper.isRelated(mConfigHelper);
		if (isCancelFunction && isSpecialHotFix) {
			mFlCircle.setVisibility(View.GONE);
		} else if(!isCancelFunction && (isSpecialHotFix || isRelated)){
			final TextView tvText = (TextView) mFlCircle.findViewById(R.id.tvText);
			final ImageView ivIcon = (ImageView) mFlCircle.findViewById(R.id.ivIcon);
			tvText.setText(R.string.tab_circle);
			ivIcon.setImageResource(R.drawable.tabbar_circle_press);
		}

		// Stays registered for the whole activity lifetime, not just while resumed, so these
		// broadcasts also arrive while the screen is in the background; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FLUSH_CONFIG);
		filter.addAction(ACTION_SHOW_NOCITY_THEME);
		filter.addAction(SHOW_DYNAMIC);
		filter.addAction(SHOW_DYNAMIC_AND_BITMAP);
		filter.addAction(SHOW_LOCAL_BITMAP);
		filter.addAction(SHOW_SERVER_BITMAP);
		filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		filter.addAction(APP_DOWNLOADED);
		filter.addAction(SWITCH_FIND_TAB);
		registerReceiver(myBroadcastReceiver, filter);

		// A separate filter is needed because the package-added broadcast only matches a filter
		// that declares the package data scheme.
		IntentFilter appAddfilter = new IntentFilter();
		appAddfilter.addAction(APP_INSTALLED);
		appAddfilter.addDataScheme("package");
		registerReceiver(appAddBroadcastReceiver, appAddfilter);

		// Re-adds the tip dots recorded in preferences; needs the bar views found in initActivity.
		showTipFlag();

		// Launch extras may carry infoAct or url links, which open their activities on top of the
		// tab screen.
		if(intent != null){
			JumpToWeb(intent);
		}

		// Drops any cachedData still held by the WeatherManager singleton.
		if (WeatherManager.getInstance(getApplicationContext()).cachedData != null)
		{
			WeatherManager.getInstance(getApplicationContext()).cachedData = null;
		}

		// onTabChanged already ran during initActivity; calling it again re-applies the bar
		// styling and the intent extra reset for the chosen tag.
		if (!TextUtils.isEmpty(tabId)){
			onTabChanged(tabId);
		}

		// Posts the rest of startup (widget update, intent analytics, push start, watchdog) to run
		// after onCreate returns.
		HandlerUtil.post(delayActionRunnable);

		// The permission request comes last; the notification-permission prompt is chained after
		// its result.
		processPermission();
		Reporter.getInstance().reportAlive();
	}

	/**
	 * Prompts for notification permission at most once: NOTIFICATION_PERMISSION_REQUEST is set to
	 * true after the first pass whether or not a prompt was shown, so later calls do nothing.
	 */
	private void processNotificationPermission(boolean autoRequest){
		if (PreferenceHelper.getBoolean(NOTIFICATION_PERMISSION_REQUEST, false) == false){
			if(!NotificationHelper.isNotificationEnabled(this)){
				NotificationHelper.requestNotificationPermission(this);
			}
			PreferenceHelper.setBoolean(NOTIFICATION_PERMISSION_REQUEST, true);
		}

	}

	/**
	 * Skipped entirely for package branch builds. Until PushStateUtil reports initialized, it
	 * retries itself every 3000 ms through MSG_START_PUSH_FUNCTION; the pending retry is removed
	 * first, so calls from onResume and delayActionRunnable never queue more than one. Once
	 * initialized it starts push registration, reports a failure to CrabSDK instead of crashing,
	 * and runs SettingSyncTask while notify_swich_post is false.
	 */
	private void startPushFunction(){
		if (!AppConfig.isPackageBranchVer(UIMainActivity.this)) {

			if (!PushStateUtil.initialized) {
				mHandler.removeMessages(MSG_START_PUSH_FUNCTION);
				mHandler.sendEmptyMessageDelayed(MSG_START_PUSH_FUNCTION, 3000);
			} else {
				try {
					PushRegistrar.startWork(getApplicationContext());
				}catch (Exception ex){
					ex.printStackTrace();
					CrabSDK.uploadException(ex);
					Log.e("xxx", "push startWork failed");
				}
				if (!mConfigHelper.getBoolean("notify_swich_post", false)) {
					SettingSyncTask settingSyncTask = new SettingSyncTask(this);
					settingSyncTask.execute();
				}
			}
		}

	}

	/**
	 * Handles the action and extras of an incoming intent. Order matters: the calendar widget
	 * suffixes are tested with contains before the generic show_ prefix, so a calendar widget tap
	 * only records its click and events, while other show actions switch tabs through showTabInter
	 * with news false and clear mWidgetAction so onResume does not repeat the switch. A
	 * push-opened intent with submit true also reports the click with its push_item_type, default
	 * 0.
	 */
	private void analyticsUserAction(String action, Bundle extras){
		if (action != null && extras != null)
		{
			if (action.contains(ACT_SHOW_CALENDAR + CalWidgetProvider.weekSuffix))
			{
				WidgetUtils.submitClick(this, 11);
				Analytics.submitEvent(this, 420003);
			}else if (action.contains(ACT_SHOW_CALENDAR + CalWidgetProvider.monthSuffix))
			{
				WidgetUtils.submitClick(this, 11);
				Analytics.submitEvent(this, 420103);
			}else if (action.contains(ACT_SHOW_NOTIFY_CITY))
			{
				// Acts on the mWidgetAction field; when called from onNewIntent it holds the same
				// value as action.
				showTabInter(mWidgetAction, false);
				mWidgetAction = null;
			}else if (action.startsWith(ACT_TAG))
			{
				showTab(mWidgetAction);
				mWidgetAction = null;
			}

			if (extras.getBoolean("submit")){
				PushHelper.reportPushClick(this, extras.getInt("push_item_type", 0));
			}

		}
		else if (action == null && extras == null && mTabHost.getCurrentTabTag() != TAB_WEATHER)
		{
			setCurrentTabByTag(TAB_WEATHER);
		}
	}

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so it
	 * runs on the main looper; worker threads post their results here and all dialogs,
	 * notifications and badges are handled on the UI thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// arg1 from checkWidgetSkin is not read; the badge is recomputed from both
			// preferences, so either has_new_answer or widget_skin_new shows it.
			case MSG_NEW_FLAG:
				boolean skinNew = mConfigHelper.getBoolean("has_new_answer", false);
				boolean widgetNew = mConfigHelper.getBoolean("widget_skin_new", false);
				showNewFlag(skinNew || widgetNew);
				break;
			case MSG_UPDATE:
				// Sent by CheckUpdate with arg1 1 and the UpgradeInfo as obj; the update-enabled
				// setting is checked again before showing anything, and any exception while
				// showing the dialog or notification is swallowed.
				if (msg.arg1 == 1){
					try {
						if (HintDialogHelper.isUpdateEnabled((Context)UIMainActivity.this)) {
							UpgradeInfo upgradeInfo =(UpgradeInfo)msg.obj;
							HintDialogHelper.showUpgradeDialog(UIMainActivity.this,upgradeInfo,false,true);
							showUpdate(upgradeInfo.pulishId,upgradeInfo.pulishInfo);
						}
					}catch(Exception e){}
				}
				break;
			case MSG_UPDATE_NEW:
				if(msg.arg1 == 1){
					try {
						if (HintDialogHelper.isUpdateEnabled(UIMainActivity.this)) {
							UpgradeInfo upgradeInfo = (UpgradeInfo)msg.obj;
							// The bundle carries the assistant update info built in CheckUpdate; a
							// non-empty download URL together with iSmartUpdateType 5 selects the
							// assistant dialog, every other case the dialog with options.
							BaiduAssistantUpdateInfo updateInfoForBaiduAssistant = (BaiduAssistantUpdateInfo) msg.getData().getSerializable("updateInfoForBaiduAssistant");
							if (updateInfoForBaiduAssistant.getDownloadUrl() != null && !TextUtils.isEmpty(updateInfoForBaiduAssistant.getDownloadUrl())) {
								if (upgradeInfo.iSmartUpdateType == 5) {// 手机助手
									HintDialogHelper.showAssistantUpgradeDialog(UIMainActivity.this, upgradeInfo, false, true, false,
											updateInfoForBaiduAssistant);
								} else {
									HintDialogHelper.showUpgradeDialogWithOption(UIMainActivity.this, upgradeInfo, false, true,
											false);
								}
							} else {
								HintDialogHelper.showUpgradeDialogWithOption(UIMainActivity.this, upgradeInfo, false, true, false);
							}
							showUpdate(upgradeInfo.pulishId, upgradeInfo.pulishInfo);
						}
					}catch(Exception e){};
				}
				break;
			case MSG_CHECK_APP_STATE:
				// Runs the update and e-commerce checks on a new thread so they do not block the
				// UI thread; CheckUpdate posts its outcome back as MSG_UPDATE, MSG_UPDATE_NEW or
				// MSG_CHECK_FORCE_UPDATE.
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (HintDialogHelper.isUpdateEnabled((Context)UIMainActivity.this)) {
							CheckUpdate();
						}

						checkECommerceInfos();

						super.run();
					}
				};
				thread.start();
				break;
			case MSG_CHECK_FORCE_UPDATE:
				if (HintDialogHelper.isUpdateEnabled((Context)UIMainActivity.this)) {
					HintDialogHelper.checkForceUpdate(UIMainActivity.this);
				}
				break;
			case MSG_CHECK_SCENE_MSG:
				// arg1 carries the summed unread count from checkSceneMsg.
				showMsgCountFlag(msg.arg1);
				break;
			case MSG_CHECK_NEW_SCENE:
				// Shows the scene dot when the time saved for the current city's scenes is older
				// than the Long timestamp in obj; for example saved 1000 and obj 2000 shows it,
				// equal values hide it.
				long saveTime = Long.parseLong(PrefsHelper.getInstance(mAppContext).getSceneSaveTime(CalendarController.getInstance(mAppContext).getCurrentCityInfo().getCityCode()));
				showNewSceneFlag(saveTime < (Long)msg.obj);
				break;
			case MSG_START_PUSH_FUNCTION:
				startPushFunction();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Message codes for mHandler; onDestroy removes each one by code, so a new code needs a
	 * matching removal there.
	 */
	final static int MSG_NEW_FLAG = 200;
	final static int MSG_UPDATE = 300;
	final static int MSG_UPDATE_NEW = 301;
	final static int MSG_CHECK_APP_STATE = 400;
	final static int MSG_CHECK_FORCE_UPDATE = 500;
	final static int MSG_CHECK_SCENE_MSG = 600;
	final static int MSG_CHECK_NEW_SCENE = 700;
	final static int MSG_START_PUSH_FUNCTION = 800;

	@Override
	protected void onResume(){
		// A pending action here came from the launch or onNewIntent and was not yet consumed, so
		// it is shown with news true, which records widget-entry analytics instead of
		// ActionLauncher submissions; a null action does nothing in showTabInter.
		boolean news = !(mWidgetAction == null);

		showTabInter(mWidgetAction, news);

		// Push start is retried on every resume until PushStateUtil reports it started.
		if (!PushStateUtil.isPushStarted(this)){
			Log.e("xxx", "start push from resmue ");
			startPushFunction();
		}

		mWidgetAction = null;
		CommitOperatorLog(mTabHost.getCurrentTabTag());
		checkShowNewFlag();
		checkSceneMsg();
		Analytics.onStartSession(this);
		PermissionHelper.getInstance().checkPermissions(this);
		super.onResume();

		//check font size is changed

		float newFontSize = DensityUtils.getFontScale(this);
		// If the font scale changed while the activity was away, recreate() rebuilds it so layouts
		// are inflated again with the new scale.
		if(oldFontSize != newFontSize){
			oldFontSize = newFontSize;
			recreate();
		}

	}

	/**
	 * All three permission outcomes lead to the same step: one second later the
	 * notification-permission check runs, posted on mTabHost so it executes on the UI thread.
	 */
	private void processPermission(){
		PermissionHelper.getInstance().requestPermissions(this, new PermissionHelper.PermissionCallback() {
			@Override
			public void onAllGranted() {
				mTabHost.postDelayed(new Runnable() {
					@Override
					public void run() {
						processNotificationPermission(true);
					}
				}, 1000);
			}

			@Override
			public void onDenied() {
				mTabHost.postDelayed(new Runnable() {
					@Override
					public void run() {
						processNotificationPermission(true);
					}
				}, 1000);
			}

			@Override
			public void onNeverAskAgain() {
				mTabHost.postDelayed(new Runnable() {
					@Override
					public void run() {
						processNotificationPermission(true);
					}
				}, 1000);
			}
		});
	}

	@Override
	protected void onStop(){
		super.onStop();
		// Widgets are refreshed on stop only when isOurs reports the app is no longer on top.
		if (!isOurs())
		{
			refreshWidget();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Analytics.onStopSession(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null) {
			mWidgetAction = intent.getAction();
			Bundle extras = intent.getExtras();
			// With VERSION_FOR_91DESK_CHANGE_STYLE off every new intent is processed; with it on,
			// an intent carrying neither action nor extras is ignored and the current tab stays.
			// If analyticsUserAction does not consume mWidgetAction, the onResume that follows
			// shows it.
			if (mWidgetAction != null || extras != null || !AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE)
			{
				analyticsUserAction(mWidgetAction, extras);
				JumpToWeb(intent);
			}
		}
	}

	/**
	 * 跳转应用内 Activity
	 */
	private void JumpToWeb(Intent intent) {
		// infoAct and url are independent, and when both are present each starts its own activity.
		// An infoAct containing cact in any letter case is resolved by JumpUrlControl, any other
		// non-empty value opens InformationListActivity; a null resolution starts nothing.
		String infoAct = intent.getStringExtra("infoAct");
		if (infoAct != null && !infoAct.isEmpty()) {
			String infoActLowerCase = infoAct.toLowerCase();
			Intent actionIntent;
			if (infoActLowerCase.indexOf("cact") != -1) {
				actionIntent = JumpUrlControl.getActionIntent(this, infoAct);
			} else {
				// 跳到资讯列表页面
				actionIntent = new Intent(this, InformationListActivity.class);
			}
			if (actionIntent != null){
				actionIntent.putExtra("infoAct", infoAct);
				startActivity(actionIntent);
			}
		}

		// A url is reported to ActionLauncher with its cAct only after its activity has been
		// started.
		String url = intent.getStringExtra("url");
		if(url != null) {
			Intent actionIntent = JumpUrlControl.getActionIntent(this ,url);
			if (actionIntent != null)
			{
				startActivity(actionIntent);

				ActionLauncher.submitAction(UIMainActivity.this, JumpUrlControl.Action.getAction(url).cAct);
			}
		}
	}

	@Override
	protected void onDestroy(){
		// Clears the static flag and releases the shared singletons through the application
		// context, since they outlive this activity.
		isRun = false;
		ToolCache.getInstance().clear();
		ScreenUtils.getInstance().release();
		WeatherManager.getInstance(CalendarApp.appContext).release();
		DataControl.getInstance(CalendarApp.appContext).release();
		CacheManager.getInstance(CalendarApp.appContext).clear();
		// Each receiver field is nulled after unregistering so a second pass cannot unregister it
		// again, which the platform rejects with an exception.
		if(myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
		if(appAddBroadcastReceiver != null) {
			unregisterReceiver(appAddBroadcastReceiver);
			appAddBroadcastReceiver = null;
		}

		mHandler.removeCallbacks(null);
		// Drops every queued message so pending UI work does not run against a destroyed activity.
		mHandler.removeMessages(MSG_NEW_FLAG);
		mHandler.removeMessages(MSG_UPDATE);
		mHandler.removeMessages(MSG_UPDATE_NEW);
		mHandler.removeMessages(MSG_CHECK_APP_STATE);
		mHandler.removeMessages(MSG_CHECK_FORCE_UPDATE);
		mHandler.removeMessages(MSG_CHECK_SCENE_MSG);
		mHandler.removeMessages(MSG_CHECK_NEW_SCENE);
		mHandler.removeMessages(MSG_START_PUSH_FUNCTION);

		ImageLoader.getInstance(this).clearMemoryCache();
		ImageLoader.release(this);
		super.onDestroy();
	}

	

	/**
	 * Deferred part of startup. It reads the launch intent through getIntent(), so the launch
	 * action reaches analyticsUserAction here even though initActivity has already cleared
	 * mWidgetAction.
	 */
	private Runnable delayActionRunnable = new Runnable() {
		@Override
		public void run() {
			checkAppFolder();

			Bundle bundle = getIntent().getExtras();
			WidgetHelper.updateWidgets(mAppContext);

			String action = getIntent().getAction();

			analyticsUserAction(action, bundle);
			startPushFunction();

			WatchDogService.start(UIMainActivity.this);
		}
	};

	/**
	 * Dispatches on exact action equality; an action-less broadcast matches no branch and is
	 * ignored.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals(ACTION_FLUSH_CONFIG)) {
				mConfigHelper.reload();
			}
			else if (action != null && action.equals(ACTION_SHOW_NOCITY_THEME)) {
				showNoCityTheme(intent);
			}
			else if (action != null && action.equals(SHOW_DYNAMIC)) {
				showDynamic(intent);
			}
			else if (action != null && action.equals(SHOW_DYNAMIC_AND_BITMAP)) {
				showAll(intent);
			}
			else if (action != null && action.equals(SHOW_SERVER_BITMAP)) {
				showServerBitmap(intent);
			}
			else if (action != null && action.equals(SHOW_LOCAL_BITMAP)) {
				showLocalBitmap(intent);
			}
			else if (action != null && action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				// On the system close-dialogs broadcast the HuangLi and almanac caches are
				// cleared, the same as on the double-back exit.
				HuangLiCache.getInstance().clear();
				AlmanacCache.getInstance().clear();
			} else if ((action != null && action.equals(APP_DOWNLOADED))){
				doDownloadedAction(intent);
			} else if (action != null && action.equals(SWITCH_FIND_TAB)) {
				// The extra is set before the switch; onTabChanged then resets it to false.
				if (SohuInfomationIntent != null) {
					SohuInfomationIntent.putExtra("ACTION_CALL_onHiddenChanged", true);
				}
				UIMainActivity.this.setCurrentTabByTag(UIMainActivity.TAB_INFORMATION);
			}
		}
	};

	/**
	 * Kept apart from myBroadcastReceiver because its filter needs the package data scheme.
	 */
	private BroadcastReceiver appAddBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals(APP_INSTALLED)){
				doInstalledAction(intent);
			}
		}
	};

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	// 两次返回键退出程序
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any exception while handling a key falls back to returning false.
		try {
			// Only back key-down is handled here; returning false without calling super means the
			// activity's own back handling never sees the press. A press consumed by JZVideoPlayer
			// also resets the counter.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (JZVideoPlayer.backPress()) {
					backCount = 0;
					return true;
				}
				// Second press inside the window refreshes widgets, clears caches and finishes. A
				// first press shows the toast, sets backCount to 1 and schedules a Timer to reset
				// it after 2000 ms; presses at 0 ms and 1500 ms exit, presses at 0 ms and 2500 ms
				// only show the toast twice.
				if (1 == backCount)
				{
					refreshWidget();
					HuangLiCache.getInstance().clear();
					AlmanacCache.getInstance().clear();
					finish();
					mToast.cancel();
					isRun = false;
				} else if (backCount == 0) {
					mToast = Toast.makeText(this, "再按一下返回键退出程序！",
							Toast.LENGTH_SHORT);
					mToast.show();
					backCount = 1;
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							backCount = 0;
						}
					};
					timer.schedule(task, 2000);
				}

				return false;
			} else
				return super.dispatchKeyEvent(event);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Builds the new-flag dot for the Circle tab, top-centred and shifted right by
	 * FLAG_MARGIN_LEFT (16 dp), with the tab_new_flag id that showNewFlag uses to find it again.
	 */
	final View getNewFlagView(){
		ImageView iv = new ImageView(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2,-2);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp.leftMargin = CommonUtil.dpToPx(FLAG_MARGIN_LEFT);
		lp.topMargin = CommonUtil.dpToPx(3);
		iv.setId(R.id.tab_new_flag);
		iv.setImageResource(R.drawable.icon_new_flag);
		iv.setLayoutParams(lp);
		return iv;
	}

	/**
	 * Adds the dot lazily on the first show and removes it on hide, so mFlCircle holds at most one
	 * view with tab_new_flag.
	 */
	public void showNewFlag(boolean show){
		ViewGroup viewGroup = mFlCircle;
		if (show) {
			if (viewGroup.findViewById(R.id.tab_new_flag) == null){
				viewGroup.addView(getNewFlagView());
			}
			viewGroup.findViewById(R.id.tab_new_flag).setVisibility(View.VISIBLE);
		} else {
			View view = viewGroup.findViewById(R.id.tab_new_flag);
			if (view != null)
			{
				viewGroup.removeView(view);
			}
		}
	}

	/**
	 * Shows the stored widget_skin_new value now; a background check started by checkWidgetSkin
	 * may change it later through MSG_NEW_FLAG.
	 */
	private final void checkShowNewFlag(){
		boolean widgetSkinNew = checkWidgetSkin();
		showNewFlag(widgetSkinNew);
	}

	protected void showLocalBitmap(Intent intent)
	{

	}

	protected void doInstalledAction(Intent intent){
		// The package-added data string has the form package:<name>; dropping its first 8
		// characters leaves the package name.
		final String pkgName = intent.getDataString().substring(8);
		final String APK_DIR = DownloadPaths.APK_DIR;
		final File mirror = new File(APK_DIR);
		// Looks in DownloadPaths.APK_DIR for an APK whose archived package name ends with that
		// name, then reports its sidecar .txt file, named after the APK up to its first dot;
		// game.v2.apk becomes game.txt. A null listFiles result is treated as an empty folder, and
		// only the first match is used.
		if ( mirror.exists() )
		{
			PackageManager pm = getPackageManager();
			File[] files = mirror.listFiles();
			int length = files == null ? 0 : files.length;
			File file = null;
			String filePath = null;
			for ( int i = 0; i < length; i++ )
			{
				file = files[i];
				if ( file == null ) {
					continue;
				}
				PackageInfo info = pm.getPackageArchiveInfo(file
						.getAbsolutePath(),
						PackageManager.GET_ACTIVITIES);
				if ( null != info
						&& info.applicationInfo.packageName
						.endsWith(pkgName) ) {
					final String filename = file.getName();
					final int pos = filename.indexOf(".");
					filePath = DownloadPaths.APK_DIR + (pos >= 0 ? filename.substring(0,pos) : filename) +".txt";
					break;
				}
			}
			if ( filePath != null && !filePath.isEmpty()) {
				ImageResultHelper.report(filePath, 4);
			}
		}
	}
	protected void doDownloadedAction(Intent intent) {
		// Reports a finished download by its filepath extra with code 3, versus 4 for installs; a
		// missing or empty path is ignored.
		String filePath = intent.getStringExtra("filepath");
		if (filePath != null && !filePath.isEmpty()) {
			ImageResultHelper.report(filePath, 3);
		}
	}

	protected void showAll(Intent intent)
	{

	}

	protected void showDynamic(Intent intent)
	{

	}

	private void doDynamicAction(Intent intent)
	{

	}

	protected void showServerBitmap(Intent intent)
	{

	}

	protected void showNoCityTheme(Intent intent)
	{

	}

	private void showDefaultBackground()
	{

	}

	/**
	 * Broadcasts ACTION_FLUSH_CONFIG from the application context; a running main activity reloads
	 * its SettingsStore on receipt.
	 */
	public final static void flushConfig(Context context){
		Context ctx = context.getApplicationContext();
		Intent intent = new Intent(ACTION_FLUSH_CONFIG);
		ctx.sendBroadcast(intent);
	}


	public boolean isOurs()
	{
		return CalendarApp.getInstance().isAppOnTop();
	}

	private void refreshWidget()
	{
		// Consumes the toRefreshWidget request: one full refresh, after which calls return to
		// plain updates.
		if (mbRefreshWidget) {
			mbRefreshWidget = false;
			WidgetHelper.refreshWidgets(mAppContext);
		}
		else {
			WidgetHelper.updateWidgets(mAppContext);
		}
	}

	public void toRefreshWidget() {
		mbRefreshWidget = true;
	}

	/**
	 * Intent of the first SohuInformationActivity tab spec, kept so its
	 * ACTION_CALL_onHiddenChanged extra can be set later; stays null when
	 * InformationListTabActivity is used instead.
	 */
	private Intent SohuInfomationIntent;
	private void initActivity(Bundle savedInstanceState, int theme) {
		// Finds the five bar views and the highlight; every badge and tab-styling method relies on
		// these lookups.
		mFlWeather = (ViewGroup)findViewById(R.id.flWeather);
		mFlHuangLi = (ViewGroup)findViewById(R.id.flHuangli);
		mFlCircle = (ViewGroup)findViewById(R.id.flCircle);
		mFlScene = (ViewGroup)findViewById(R.id.flScene);
		mFlMore = (ViewGroup)findViewById(R.id.flMore);
		mTabLight = findViewById(R.id.tab_light);

		mFlWeather.setOnClickListener(this);
		mFlHuangLi.setOnClickListener(this);
		mFlScene.setOnClickListener(this);
		mFlCircle.setOnClickListener(this);
		mFlMore.setOnClickListener(this);

		// The order of these calls fixes the TabHost indices; the mFlScene bar view stands for the
		// Information tab.
		newTabSpec(TAB_WEATHER,UIWeatherHomeAty.class);
		newTabSpec(TAB_HULI_INFO,UICalendarHuLiInfoAty.class);
		newTabSpec(TAB_CIRCLE, UICircleActivity.class);

		// current_information_type records which information activity was installed, 1 for
		// SohuInformationActivity and 0 otherwise; sohuUserAction only broadcasts when it is 1.
		if (SohuInformationManager.isSohuEnabled(this)) {
			mConfigHelper.setInt("current_information_type", 1);
			newTabSpec(TAB_INFORMATION, SohuInformationActivity.class);
		} else {
			mConfigHelper.setInt("current_information_type", 0);
			mConfigHelper.setBoolean("sohu_sdk_is_crash", false); // 还原
			newTabSpec(TAB_INFORMATION, InformationListTabActivity.class);
		}
		newTabSpec(TAB_MORE, UILiveActivity.class);
		mTabHost.setOnTabChangedListener(this);

		// A launch action picks the tab through showTabInter with news true; otherwise the saved
		// tag is used, or the Begin-based default when none was saved.
		mWidgetAction = getIntent().getAction();
		if (mWidgetAction != null) {
			showTabInter(mWidgetAction, true);
		}
		else {
			String tag = null;
			if (savedInstanceState != null) {
				tag = savedInstanceState.getString(TAG_PARAM);
			}
			setCurrentTabByTag(TextUtils.isEmpty(tag) ? getDefaultStartTabTag() : tag);
		}

		// Cleared so the onResume after onCreate does not handle the launch action a second time.
		mWidgetAction = null;
	}

	/**
	 * Can be called off the UI thread because the work goes through runOnUiThread. onTabChanged is
	 * called explicitly because TabHost does not notify its listener when the tag is already
	 * current, and the bar still needs restyling.
	 */
	private void setCurrentTabByTag(final String tag){
		if (mTabHost != null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTabHost.setCurrentTabByTag(tag);
					onTabChanged(tag);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab already shown sends that tab's refresh broadcast instead of switching;
		// tapping another tab switches, and when leaving Information it first asks that activity
		// to hide through sohuUserAction(true).
		String tag = mTabHost.getCurrentTabTag();
		Intent intent = null;

		switch (v.getId()) {
		case R.id.flWeather:
			if (TAB_WEATHER.equals(tag)) {
				intent = new Intent("com.ralrazo.action.FIRST_CITY");
			} else {
				if (TAB_INFORMATION.equals(tag)) {
					sohuUserAction(true);
				}
				tag = TAB_WEATHER;
			}
			Analytics.submitEvent(this, 1001, getString(R.string.tab_click_enter));
			Analytics.submitEvent(this, 140001);
			Analytics.submitEvent(this, 100001);
			break;
		case R.id.flHuangli:
			if (TAB_HULI_INFO.equals(tag)) {
				intent = new Intent("com.ralrazo.action.TODAY");
			} else {
				if (TAB_INFORMATION.equals(tag)) {
					sohuUserAction(true);
				}
				tag = TAB_HULI_INFO;

				//移除万年历新标记
				removeAlmanacFlag();
			}
			Analytics.submitEvent(this, 100002);
			break;
		case R.id.flCircle: {
			//移除情景小红点
			removeNewSceneFlag();
			if (TAB_CIRCLE.equals(tag)) {
				intent = new Intent("com.ralrazo.action.CIRCLE");
			} else {
				if (TAB_INFORMATION.equals(tag)) {
					sohuUserAction(true);
				}
				tag = TAB_CIRCLE;

				removePersonalFlag();
			}
			Analytics.submitEvent(this, 180001);
			break;
		}
		case R.id.flMore:
			Reporter.getInstance().reportAction("S101");
			if (TAB_MORE.equals(tag)) {
				intent = new Intent("com.ralrazo.action.MORE");
			} else {
				if (TAB_INFORMATION.equals(tag)) {
					sohuUserAction(true);
				}
				tag = TAB_MORE;
				//更多tab移除情景小红点
				removeNewSceneFlag();
			}
			Analytics.submitEvent(this, 100005);
			break;
		case R.id.flScene: {
			// The mFlScene view drives the Information tab; after either branch
			// sohuUserAction(false) asks the information activity to show.
			if (TAB_INFORMATION.equals(tag)) {
				intent = new Intent(com.ralrazo.scenelib.activity.SceneActivity.refreshAction);
			} else {
					tag = TAB_INFORMATION;
					showFIndFlag(false);
			}
			Analytics.submitEvent(this, 100004);

			sohuUserAction(false);
			break;
		}
		}
		// Direct TabHost switch; its change listener, onTabChanged, restyles the bar when the tag
		// differs from the current one.
		if (intent != null) {
			sendBroadcast(intent);
		} else {
			mTabHost.setCurrentTabByTag(tag);
		}
	}

	private void sohuUserAction(boolean isNeedToBeHided) {
		// Only broadcasts when current_information_type is 1, which initActivity sets when
		// SohuInformationManager is enabled.
		int currentType = mConfigHelper.getInt("current_information_type", 0);
		if (currentType == 1) {
			Intent intent = new Intent("action.sohuinformation.config");
			intent.putExtra("action.sohuinformation.hide", isNeedToBeHided);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		 // Exactly one of the five bar views ends up selected for a known tag; an unknown tag
		 // deselects all of them.
		 setTab(mFlWeather, tabId.equals(TAB_WEATHER));
		 setTab(mFlHuangLi, tabId.equals(TAB_HULI_INFO));
		 setTab(mFlScene, tabId.equals(TAB_INFORMATION));
		 setTab(mFlCircle, tabId.equals(TAB_CIRCLE));
		 setTab(mFlMore, tabId.equals(TAB_MORE));
		 this.tabId = tabId;
		CommitOperatorLog(tabId);

		int bgType = mConfigHelper.getInt("weather_bk_type", 1);
		if (bgType != 2 && tabId.endsWith(TAB_WEATHER) && isFirstRun &&
				bgType != 2) {
			isFirstRun = false;
		}

		// Clears the flag set by SWITCH_FIND_TAB on every tab change.
		if (SohuInfomationIntent != null) {
			SohuInfomationIntent.putExtra("ACTION_CALL_onHiddenChanged", false);
		}

	}

	private void setTab(View view,boolean select){
		// The highlight move is posted because view.getLeft() is only valid after layout; no
		// animation starts when the highlight already sits at that x.
		if (select){
			view.post(new Runnable() {
				@Override
				public void run() {
					if (mTabLight.getTranslationX() != view.getLeft()) {
						TabLightAnimation animation = new TabLightAnimation(mTabLight);
						animation.setTargetX(view.getLeft());
						mTabLight.startAnimation(animation);
					}
				}
			});
		}
		TextView tvText = (TextView)view.findViewById(R.id.tvText);
		ImageView ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
		// INVISIBLE rather than GONE keeps each label's space so the bar does not shift as the
		// selection moves; the icon shows only on the selected tab.
		tvText.setVisibility(select ? View.INVISIBLE : View.VISIBLE);

		tvText.setSelected(select);

		if (ivIcon != null){
			ivIcon.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
		}
	}
	/**
	 * Public entry that switches tabs for an action without widget-entry analytics, since news is
	 * false.
	 */
	public void showTab(final String actionInfo) {
		showTabInter(actionInfo, false);
	}

	private void showTabInter(String action, boolean news)
	{
		// Maps an action to a tab by prefix; news true marks a widget or launch entry and records
		// entry analytics, false submits ActionLauncher actions. Unmatched actions such as
		// show_calendar leave tag null so the Begin default is chosen; show_calendar with Begin 2
		// lands on HuangLi.
		if (action != null) {
			String tag = null;

			if(action.startsWith(ACT_SHOW_NOTIFY_CITY)) {
				tag= TAB_WEATHER;
				sendBroadcast(new Intent("com.ralrazo.action.CITY"));
			}
			else if(action.startsWith(ACT_SHOW_FIRST_CITY)) {
				tag = TAB_WEATHER;
				// Both suffix checks run; the pending flags are static fields on UIWeatherHomeAty
				// and stay set until something there clears them.
				if (action.endsWith(ACT_FLAG_SHOW_WARNING)){
					UIWeatherHomeAty.pendingShowWarning = true;
				}
				if(action.endsWith(ACT_FLAG_SHOW_TOMORROW)){
					UIWeatherHomeAty.pendingShowTomorrow = true;
				}
				UIWeatherHomeAty.setPendingCity(0);
				if (news) {
					Analytics.submitEvent(this, 1001, getString(R.string.widget_hot_enter));
				} else {
					if (UIWeatherHomeAty.pendingShowWarning){
						ActionLauncher.submitAction(this, 6);
					}
					if (UIWeatherHomeAty.pendingShowTomorrow){
						ActionLauncher.submitTomorrowAction(this);
					}
				}
			}
			else if(action.startsWith(ACT_SHOW_WEATHER)) {
				tag = TAB_WEATHER;
				if (news) {
					UIWeatherHomeAty.requestWidgetCity();
					Analytics.submitEvent(this, 1001, getString(R.string.widget_hot_enter));
				}
			}
			else if(action.startsWith(ACT_SHOW_HULI) || action.startsWith(ACT_SHOW_PERSON_FORTUNE)) {
				tag = TAB_HULI_INFO;
				if (news) {
					UICalendarHuLiInfoAty.setPendingDate(CalendarHelper.getToday());
					Analytics.submitEvent(this, 1002, getString(R.string.widget_hot_enter));
				}
				// show_person_fortune marks a pending refresh; a show_huli action ending in #12
				// marks a pending sync instead.
				if (action.startsWith(ACT_SHOW_PERSON_FORTUNE))
				{
					UICalendarHuLiInfoAty.markPendingRefresh();
				}
				else if(action.endsWith("#12"))
				{
					UICalendarHuLiInfoAty.markPendingSync();
				}
			}
			else if (action.startsWith(ACT_SHOW_CIRCLE)) {
				tag = TAB_CIRCLE;
				if (!news) {
					ActionLauncher.submitAction(this, 801);
				}
			}
			else if (action.startsWith(ACT_SHOW_MORE)) {
				// show_more selects the More tab and also opens SceneActivity on top, while the
				// camera action selects Circle and flags SceneActivity for refresh first.
				tag = TAB_MORE;
				Intent intent = new Intent(this, SceneActivity.class);
				startActivity(intent);
				if (!news) {
					ActionLauncher.submitAction(this, 501);
				}
			}else if (action.startsWith(ACT_SCENE_CAMERA)) {
				if (news) {
					Analytics.submitEvent(this, 1003, getString(R.string.widget_hot_enter));
				}
				Analytics.submitEvent(this, 390112);
				SceneActivity.setPendingRefresh(true);
				tag = TAB_CIRCLE;
				Intent intent = new Intent(this, SceneActivity.class);
				startActivity(intent);
			}else if (action.startsWith(ACT_INFORMATION)) {
				tag = TAB_INFORMATION;
				if (!news) {
					ActionLauncher.submitAction(this, 609);
				}
			}
			setCurrentTabByTag(TextUtils.isEmpty(tag) ? getDefaultStartTabTag() : tag);
		}
	}

	private void newTabSpec(String tag, Class<?> cls) {
		Intent intent;
		// Only the first SohuInformationActivity spec keeps its Intent in SohuInfomationIntent.
		// The indicator is just the tag text, since the visible bar is made of the custom views.
		if (SohuInfomationIntent == null && cls == SohuInformationActivity.class) {
			SohuInfomationIntent = new Intent(this, cls);
			intent = SohuInfomationIntent;
		} else {
			intent = new Intent(this, cls);
		}

		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
	}

	private String getDefaultStartTabTag() {
		String tag = null;
		// Begin preference: 0 gives Weather, 2 HuangLi, 3 More, 5 Circle; 1, 4 and every other
		// value fall back to Weather. Only the Weather and HuangLi choices submit the
		// default-entry event.
		switch (mConfigHelper.getInt("Begin", 0)) {
		case 0:
			tag = TAB_WEATHER;
			Analytics.submitEvent(this, 1001, getString(R.string.default_enter));
			break;
		case 2:
			tag = TAB_HULI_INFO;
			Analytics.submitEvent(this, 1002, getString(R.string.default_enter));
			break;
		case 3:
			tag = TAB_MORE;
			break;

		case 5:
			tag = TAB_CIRCLE;
			break;
		default:
			tag = TAB_WEATHER;
			Analytics.submitEvent(this, 1001, getString(R.string.default_enter));
			break;
		}
		return tag;
		}

	private void checkAppFolder() {
		String folder = AppFolderUtil.getAppFolder();
		if (folder.length() <= 0) {
		}
	}



	public void CommitOperatorLog(String operaterSource)
	{
	}

	private void doLoginForSid(final Bundle bun) {
		if (bun != null && bun.containsKey("callFrom91U")) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = bun.getString("callFrom91U");
					try {
						JSONObject json = new JSONObject(result);
						String name = json.getString("username");
						String sid = json.getString("sid");
					} catch (Exception e) {
						e.printStackTrace();
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!mTabHost.getCurrentTabTag().equals("Weather")) {
								setCurrentTabByTag(TAB_WEATHER);
							}
						}
					});
					Log.i("callFrom91U", result);
				}
			}).start();
		}
	}

	/**
	 * Runs on the worker thread started by MSG_CHECK_APP_STATE. checkNewVersion fills
	 * currUpgradeInfo first; if updateCheckDate is under a day old only a force-update check is
	 * posted. Integer division decides this: 20 hours gives 72,000,000 / 86,400,000 = 0, below 1,
	 * while 30 hours gives 1 and a full check; a stored 0 always means a full check.
	 */
	void CheckUpdate() {
		try {
			UpgradeInfo currUpgradeInfo = new UpgradeInfo();
			boolean hasPrompt = HintDialogHelper.checkNewVersion(this, currUpgradeInfo);
			long lastUpdateTime = mConfigHelper
					.getLong("updateCheckDate", 0L);
			long nowTime = System.currentTimeMillis();
			long dayCount = 24 * 60 * 60 * 1000;
			if (lastUpdateTime > 0 && (nowTime - lastUpdateTime) / dayCount < 1) {
				mHandler.sendEmptyMessage(MSG_CHECK_FORCE_UPDATE);
			} else {
				UpgradeInfo upgradeInfo = new UpgradeInfo();
				boolean hasUpgrade = HintDialogHelper.checkUpgrade(this, upgradeInfo);
				// An upgrade posts MSG_UPDATE; a prompt also stamps updateCheckDate, fetches the
				// assistant update info and posts MSG_UPDATE_NEW, so both dialogs can be queued in
				// one pass.
				if (hasUpgrade) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE, 1, 0, upgradeInfo));
				}
				if (hasPrompt) {
					SettingsStore settings = SettingsStore.getInstance(mAppContext);
					settings.setLong("updateCheckDate", System.currentTimeMillis());
					settings.commit();
					BaiduAssistantUpdateInfo updateInfoForBaiduAssistant = new BaiduAssistantUpdateInfo();
					HintDialogHelper.checkAssistantUpgrade(this, updateInfoForBaiduAssistant);
					Bundle bundle = new Bundle();
					bundle.putSerializable("updateInfoForBaiduAssistant", updateInfoForBaiduAssistant);
					Message msg = mHandler.obtainMessage(MSG_UPDATE_NEW, 1, 0, currUpgradeInfo);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception ex) {
		}
	}

	private void showUpdate(int publishid,String publishinfo) {
		// Notifies once per publish id: it needs an id above 0, non-empty text and an id different
		// from last_publish_id, which is saved afterwards; id 7 is shown, a later 7 is skipped,
		// then 8 shows. The app id serves as notification id, so cancel then notify replaces any
		// earlier update notification.
		if (publishid > 0 && !TextUtils.isEmpty(publishinfo) &&
				publishid != mConfigHelper.getInt("last_publish_id", 0)) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification nf = new Notification(R.drawable.icon, "发现新版本",
					System.currentTimeMillis());
			nf.contentView = new RemoteViews(getApplicationInfo().packageName,
					R.layout.notification_update);
			nf.contentView.setTextViewText(R.id.tv_notification, publishinfo);
			nf.flags |= Notification.FLAG_AUTO_CANCEL;
			// Tapping the notification reopens the app's launch activity with action #14 and the
			// NEW_TASK and CLEAR_TOP flags.
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					getApplicationInfo().packageName);
			intent.setAction("#14");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
			nf.contentIntent = pi;
			nm.cancel(ComDataDef.CalendarData.GET_APPID());
			nm.notify(ComDataDef.CalendarData.GET_APPID(), nf);

			mConfigHelper.setInt("last_publish_id", publishid);
			mConfigHelper.commit();
		}
	}

	private final boolean checkWidgetSkin(){
		// Returns the stored widget_skin_new flag at once. Only when it is false and the network
		// is up does it consider a background check, and then only if widget_skin_check is
		// missing, unparsable or at least 86,400,000 ms (one day) away from now; checked 10 hours
		// ago skips, 25 hours ago checks.
		boolean result = mConfigHelper.getBoolean("widget_skin_new", false);
		if (!result && NetworkUtils.isNetworkAvailable(this)){
			String str = mConfigHelper.getString("widget_skin_check");
			Date d = CommonUtil.parseDate(str);
			boolean checkRequest = true;
			if (d != null){
				if (Math.abs(System.currentTimeMillis() - d.getTime()) < 86400000)
				{
					checkRequest = false;
				}
			}
			if (checkRequest){
				// Worker thread: compares the fetched skin list with installed skins, stores the
				// result and today's date, then posts MSG_NEW_FLAG so the badge updates on the UI
				// thread; an empty list stores false.
				new Thread(){
					@Override
					public void run() {
						boolean result = false;
						SkinList list = new SkinList();
						SkinManager.loadSkinList((ArrayList) list);
						if (list.size() > 0){
							SkinManager sm = SkinManager.getInstance(getApplicationContext());
							result = sm.hasNewSkin(list);
						}
						mConfigHelper.setBoolean("widget_skin_new", result);
						mConfigHelper.setString("widget_skin_check", CommonUtil.getCurrentDateString());
						mConfigHelper.commit();
						mHandler.sendMessage(mHandler.obtainMessage(MSG_NEW_FLAG, result ? 1 : 0, 0));
						super.run();
					}
				}.start();
		    }
		}
		return result;
	}

	private final boolean checkECommerceInfos() {
		// True when the network is available and e_comm_check_date is empty or more than
		// 82,800,000 ms (23 hours) from now; checked 22 hours ago gives false, 24 hours ago true.
		// Any exception while parsing leaves it true, and no network gives false.
		boolean result = false;
		Context context = this.getApplicationContext();
		if (NetworkUtils.isNetworkAvailable(context)) {
			result =true;
			try {
					String date = mConfigHelper.getString("e_comm_check_date");
					if (!TextUtils.isEmpty(date)){
						Date currentdate = new Date();
						Date datechecked = CommonUtil.parseDateTime(date);
						if (Math.abs(currentdate.getTime()-datechecked.getTime()) > 23 * 3600 * 1000)
						{
							result = true;
						} else {
							result = false;
						}
					}
			} catch (Exception e) {
			}

		}
		return result;
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current tab tag so initActivity can restore it when the activity is recreated
		// without a launch action.
		if (outState != null && mTabHost != null) {
			outState.putString(TAG_PARAM, mTabHost.getCurrentTabTag());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The update and e-commerce checks start one second after the window attaches, and only if
		// the network is available at that moment; nothing here retries later.
		if (NetworkUtils.isNetworkAvailable(this)) {
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_APP_STATE, 1000);
		}
	}

	/**
	 * Slides a view horizontally from its translationX at construction to a target x over 200 ms
	 * by setting translationX each frame, so the final position stays after the animation ends.
	 * The view is held weakly, and frames after it is collected do nothing. With start 0 and
	 * target 300, interpolatedTime 0.5 gives 150; without setTargetX the target equals the start
	 * and nothing moves.
	 */
	public static class TabLightAnimation extends Animation{
		private float startX;
		private float targetX;
		private ViewGroup.MarginLayoutParams lp;
		private WeakReference<View> viewRef;

		public TabLightAnimation(View view) {
			viewRef = new WeakReference<View>(view);
			lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
			startX = view.getTranslationX();
			targetX = startX;
			setDuration(200);
		}

		public void setTargetX(float value){
			targetX = value;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			View view = viewRef.get();
			if (view != null){
				view.setTranslationX(startX + (targetX - startX) * interpolatedTime);
			}
		}
	}

	private void checkSceneMsg() {
		// Shows the cached count immediately, then, for a logged-in user with a stored check code,
		// refreshes it on a worker thread.
		int cnt = TimeFormatter.getInstance().getMsgCount();
		showMsgCountFlag(cnt);
		if (null != LoginHelper.getUserInfo() && LoginHelper.getUid() > 0) {
			final String degradationVersionCheckCode = PrefsHelper.getInstance(this).getCheckCode(this, LoginHelper.getUid());
			if (!TextUtils.isEmpty(degradationVersionCheckCode)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Queries the primary then the secondary uid, stopping at the first 0 or
						// -1; message ids and counts are sent comma-joined in comment, favor, sys
						// order. Counts from calls returning 0 are summed, and only if at least
						// one succeeded is the total stored, broadcast and posted as
						// MSG_CHECK_SCENE_MSG; 3 plus 5 gives 8, and a failed uid adds nothing.
						long[] uids = new long[] { LoginHelper.getUid(), LoginHelper.getSecondUid() };
						int count = 0;
						boolean isCheckSuc = false;
						for (int i = 0; i < uids.length; ++i) {
							long uid = uids[i];
							if (0 == uid || -1 == uid) {
								break;
							}
							StringBuilder codeBuilder = new StringBuilder();
							MsgCountModel msgCount = new MsgCountModel();
							String cmtMsgId = PrefsHelper.getInstance(UIMainActivity.this).getLastMsgId(uid, MsgKind.MsgType.comment);
							String likeMsgId = PrefsHelper.getInstance(UIMainActivity.this).getLastMsgId(uid, MsgKind.MsgType.favor);
							String sysMsgId = PrefsHelper.getInstance(UIMainActivity.this).getLastMsgId(uid, MsgKind.MsgType.sys);
							String commentNums = PrefsHelper.getInstance(UIMainActivity.this).getMsgNums(uid, MsgKind.MsgType.comment);
							String favorNums = PrefsHelper.getInstance(UIMainActivity.this).getMsgNums(uid, MsgKind.MsgType.favor);
							String sysNums = PrefsHelper.getInstance(UIMainActivity.this).getMsgNums(uid, MsgKind.MsgType.sys);
							if (0 == (SceneRepository.getInstance().fetchMsgCount(mAppContext, msgCount, uid,
									cmtMsgId + "," + likeMsgId + "," + sysMsgId, commentNums + "," + favorNums + ","
											+ sysNums, MsgKind.MsgType.all, degradationVersionCheckCode, codeBuilder))) {
								isCheckSuc = true;
								count += msgCount.count;
							}
						}
						if (isCheckSuc) {
							TimeFormatter.getInstance().setMsgCount(count);
							sendBroadcast(new Intent("com.ralrazo.scene.refresh.msgcnt"));
							mHandler.sendMessage(mHandler.obtainMessage(MSG_CHECK_SCENE_MSG, count, 0));
						}
					}
				}).start();
			}
		}
	}

	final View getMsgFlagView(){
		// Count badge that shares the tab_personal_new_flag id with the ImageView dots from
		// getNewSceneView, so methods on mFlCircle tell the two apart with instanceof.
		TextView tvFlag = new TextView(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2,CommonUtil.dpToPx(20));
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		lp.leftMargin = CommonUtil.dpToPx(FLAG_MARGIN_LEFT);
		lp.topMargin = CommonUtil.dpToPx(3);
		tvFlag.setId(R.id.tab_personal_new_flag);
		tvFlag.setTextSize(8);
		tvFlag.setGravity(Gravity.CENTER);
		tvFlag.setTextColor(getResources().getColor(R.color.white));
		tvFlag.setBackgroundResource(R.drawable.scene_bg_msg_count);
		tvFlag.setLayoutParams(lp);
		return tvFlag;
	}

	final View getNewSceneView(int id) {
		// Red dot builder; the id is passed in so the same view serves the scene, tip and find
		// dots.
		ImageView iv = new ImageView(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp.leftMargin = CommonUtil.dpToPx(FLAG_MARGIN_LEFT);
		lp.topMargin = CommonUtil.dpToPx(3);
		iv.setId(id);
		iv.setBackgroundResource(R.drawable.scene_icon_new_dot);
		iv.setLayoutParams(lp);
		return iv;
	}

    public void showMsgCountFlag(int count) {

		// An existing ImageView dot wins over any count of 0 or more; only a negative count
		// removes it. Otherwise the TextView badge is created if needed and shows the count capped
		// at 99+, so 42 shows 42 and 150 shows 99+; a count of 0 or less removes the badge.
		View view = mFlCircle.findViewById(R.id.tab_personal_new_flag);
		if (view != null){
			if (view instanceof ImageView){
				if (count >= 0) {
					return;
				}
				mFlCircle.removeView(view);
			}
		}
		TextView tvFlag = (TextView)mFlCircle.findViewById(R.id.tab_personal_new_flag);
		if (tvFlag == null){
			tvFlag = (TextView)getMsgFlagView();
			mFlCircle.addView(tvFlag);
		}
		tvFlag.setVisibility(View.VISIBLE);
		if (count > 0)
		{
			String text = count <= 99 ? String.valueOf(count) : (99 + "+");
			tvFlag.setText(text);
		}else{
			mFlCircle.removeView(tvFlag);
		}
    }

    public void showNewSceneFlag(boolean show){
		ViewGroup viewGroup = mFlCircle;
		// When the Circle icon is GONE only the dot is removed. Otherwise any TextView count badge
		// with the shared id is removed first so the dot can take that id, then the dot is added
		// if missing and removed again when show is false.
		ImageView view = (ImageView)mFlCircle.findViewById(R.id.ivIcon);
		if (View.GONE == view.getVisibility()) {
			removeNewSceneFlag();
			return;
		}

		View messageView = mFlCircle.findViewById(R.id.tab_personal_new_flag);
		if (messageView != null){
			if (messageView instanceof TextView){
				viewGroup.removeView(messageView);
			}
		}
		ImageView scene = (ImageView) viewGroup.findViewById(R.id.tab_personal_new_flag);
		if (scene == null){
			scene = (ImageView) getNewSceneView(R.id.tab_personal_new_flag);
			viewGroup.addView(scene);
		}
		scene.setVisibility(View.VISIBLE);
		if (!show) {
			viewGroup.removeView(scene);
		}
    }

	public void showFIndFlag(boolean show) {
		ViewGroup viewGroup = mFlScene;
		if (!mConfigHelper.getBoolean("is_show_find_red_dot", false)) {
			mConfigHelper.setBoolean("is_show_find_red_dot", true);
		}
		// The find dot lives on mFlScene under its own id; hiding removes it and sets
		// first_to_find false only when a dot was actually present.
		if (show){
			if (viewGroup.findViewById(R.id.tab_scene_new_flag) == null){
				viewGroup.addView(getNewSceneView(R.id.tab_scene_new_flag));
			}
			viewGroup.findViewById(R.id.tab_scene_new_flag).setVisibility(View.VISIBLE);
		} else {
			View viewNew = viewGroup.findViewById(R.id.tab_scene_new_flag);
			if (viewNew != null){
				viewGroup.removeView(viewNew);
				mConfigHelper.setBoolean("first_to_find", false);
			}
		}
	}

	public void addTipFlag(int layoutId, int viewId) {
		// Replaces a TextView carrying the given id in the layout with an ImageView dot, adding
		// one only when none exists, so repeated calls leave a single dot.
		ViewGroup viewGroup = (ViewGroup) findViewById(layoutId);
		View viewVer = viewGroup.findViewById(viewId);
		if (viewVer != null){
			if (viewVer instanceof TextView){
				viewGroup.removeView(viewVer);
			}
		}
		ImageView view = (ImageView) viewGroup.findViewById(viewId);
		if (view == null){
			view = (ImageView) getNewSceneView(viewId);
			viewGroup.addView(view);
		}
	}

	public void showTipFlag() {
		// Rebuilds the tip dots from preferences at start; removeAlmanacFlag and
		// removePersonalFlag clear those preferences so dismissed tips do not come back.
		if (mConfigHelper.getBoolean("TIP_ALMANAC_ENABLE", false)) {
			addTipFlag(R.id.flHuangli, R.id.tab_almanac_new_flag);
		}
		if (mConfigHelper.getBoolean("TIP_PERSONAL_ENABLE", false)) {
			addTipFlag(R.id.flCircle, R.id.tab_personal_new_flag);
		}
		if (mConfigHelper.getBoolean("is_show_find_red_dot", false)) {
			showFIndFlag(true);
		}
	}

	public void removeNewSceneFlag() {
		ViewGroup viewGroup = mFlCircle;
		// Removes only an ImageView under the shared id and leaves a TextView count badge in
		// place; unlike removePersonalFlag it leaves TIP_PERSONAL_ENABLE set.
		View viewVer = viewGroup.findViewById(R.id.tab_personal_new_flag);
		if (viewVer != null){
			if (viewVer instanceof ImageView){
				viewGroup.removeView(viewVer);
			}
		}
	}

	public void removeAlmanacFlag() {
		ViewGroup viewGroup = mFlHuangLi;
		// Clears TIP_ALMANAC_ENABLE together with the dot, so showTipFlag will not restore it on
		// the next start.
		View viewVer = viewGroup.findViewById(R.id.tab_almanac_new_flag);
		if (viewVer != null){
			if (viewVer instanceof ImageView){
				mConfigHelper.setBoolean("TIP_ALMANAC_ENABLE", false);
				viewGroup.removeView(viewVer);
			}
		}
	}

	public void removePersonalFlag() {
		ViewGroup viewGroup = mFlCircle;
		// Clears TIP_PERSONAL_ENABLE together with the dot, so showTipFlag will not restore it on
		// the next start.
		View viewVer = viewGroup.findViewById(R.id.tab_personal_new_flag);
		if (viewVer != null){
			if (viewVer instanceof ImageView){
				mConfigHelper.setBoolean("TIP_PERSONAL_ENABLE", false);
				viewGroup.removeView(viewVer);
			}
		}
	}
}
