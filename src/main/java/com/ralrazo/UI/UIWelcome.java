/*
 * Startup screen that shows a loading image or a splash ad, runs one-time and per-version setup,
 * and then passes the launch intent on to the main activity or to a URL-chosen screen. onCreate
 * parses any jump URL, picks the splash path, starts background work and reports the launch
 * source. The actual hand-off goes through jumpOnce, which calls either startMainActivity or
 * jumpToUrl. A jump asked for before onResume is held in jumpPending and replayed there. A pause
 * before any jump sets interruptedByPause, so the next resume goes straight to the main activity;
 * persistent state lives in the SettingsStore held in prefs.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.tools.ActionLauncher;
import com.ralrazo.UI.tools.IntentUrlParser;
import com.ralrazo.UI.weather.WeatherManager;
import com.ralrazo.UI.weather.data.WeatherCityLoader;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.common.PreferenceHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.channel.ChannelHelper;
import com.ralrazo.jni.UninstalledObserver;
import com.belnevio.mobomarket.download.manager.DownloadManager2;
import com.dalneno.adSdk.AdListener;
import com.dalneno.adSdk.SplashAD;
import com.dalneno.common.test.TestConfig;
import com.nd.calendar.common.AppUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.SettingsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UIWelcome extends Activity {
    /**
     * Set once some other screen has been or will be opened (URL action, version guide, clicked
     * ad); jumpOnce then uses jumpToUrl, and onResume sends the user on to the main activity.
     */
    private boolean jumpHandled = false;
    /**
     * True when a jump was requested before the activity resumed; onResume replays it, and
     * showSplashAd returns early while it is set.
     */
    private boolean jumpPending;
    private volatile boolean resumed;
    /**
     * Set after jumpToUrl starts the URL target; it blocks a second URL jump and stops ad
     * callbacks from jumping.
     */
    private boolean urlJumped = false;
    /**
     * True from the moment parseJumpUrl finds a URL until jumpToUrl resolves it; while it is set,
     * onResume does not force the main activity.
     */
    private boolean urlJumpPending = false;
    private ImageView loadingBackground;
    private String jumpUrl;
    /**
     * Set when the screen pauses before any jump; the next onResume then opens the main activity
     * directly, and ad callbacks stop jumping.
     */
    private boolean interruptedByPause = false;
    /**
     * Filled in by isNewVersion; updateVersionPrefs and updateSoftAd read it, so isNewVersion has
     * to run first.
     */
    private int versionCode;
    private SettingsStore prefs;
    private CalendarController adManager;

    /**
     * jumpOnce checks and sets this so later calls do nothing; onDestroy also sets it.
     */
    private volatile Boolean jumped = false;

    /**
     * Returns true when the splash should be skipped. A DISABLE_LOADING_DAY of -1 always skips and
     * 0 never skips; any other value skips while fewer than that many whole days have passed since
     * the stored install date, and an unparsable date counts as not skipping.
     */
    private boolean shouldSkipLoading() {
        if (AppConfig.GetInstance().DISABLE_LOADING_DAY == -1) {
            return true;
        }
        if (AppConfig.GetInstance().DISABLE_LOADING_DAY == 0) {
            return false;
        }
        SimpleDateFormat mInputFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String installDateStr = SettingsStore.getInstance(this).getString("install_date",
                                                        "2017-04-12");
        Date installDate = null;
        try {
            installDate = mInputFormatter.parse(installDateStr);
            // abs makes an install date in the future count the same as one equally far in the
            // past.
            long dis = Math.abs(System.currentTimeMillis()
                                        - installDate.getTime());
            // Integer division drops the partial day: 2.9 days of milliseconds gives 2, so with
            // DISABLE_LOADING_DAY 3 the splash is still skipped.
            dis = dis / (24L * 3600L * 1000L);
            if (dis < AppConfig.GetInstance().DISABLE_LOADING_DAY) {
                return true;
            }
        } catch (ParseException e) {
            return false;
        }

        return false;
    }

    /**
     * Chooses how the screen ends when the splash is not skipped. New versions and launches
     * carrying ENTER_FROM_91ZM wait for resume and jump without an ad, and a usable network with
     * ads enabled takes the splash-ad path. Otherwise the loading image stays until resume (ads
     * enabled but offline) or for a fixed 2000 ms.
     */
    private void showSplash() {
        if (shouldSkipLoading()) {
            return;
        }
        Intent intent = getIntent();
        if (isNewVersion() || intent != null
                && intent.getBooleanExtra("ENTER_FROM_91ZM", false)) {
            showLoadingBackground();
            jumpWhenReady();
            return;
        }

        // Test mode only: toasts how many whole days have passed since first_open_time_key,
        // warning first if it was never set (0).
        if (TestConfig.getInstance().isTestMode()) {
            long firstOpenTime = PreferenceHelper.getLong(
                    "first_open_time_key", 0L);
            if (0 == firstOpenTime) {
                Toast.makeText(this, "firstOpenTime = 0", Toast.LENGTH_SHORT).show();
            }

            long firstDiffTime = System.currentTimeMillis() - firstOpenTime;
            Toast.makeText(this,
                    "offset day " + firstDiffTime / (1000 * 60 * 60 * 24),
                    Toast.LENGTH_SHORT).show();
        }
        boolean showAd = NetworkUtils.isNetworkAvailable(
                getApplicationContext())
                && AppConfig.GetInstance().isNeedShowAd();
        if (showAd) {
            showSplashAdIfEnabled();
            return;
        }

        showLoadingBackground();
        if (AppConfig.GetInstance().isNeedShowAd()) {
            jumpWhenReady();
        } else {
            // Posting on the image view runs the jump on the UI thread after 2000 ms; jumpOnce
            // still refuses if the screen paused in the meantime.
            loadingBackground.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpOnce();
                }
            }, 2000);
        }
    }

    /**
     * Tries IntentUrlParser.parseSchemeUrl first and uses parseExtraUrl only if that gives
     * nothing. When a URL is found, any action it maps to is launched at once, and the two flags
     * make the later jumpOnce go through jumpToUrl instead of the main activity.
     */
    private void parseJumpUrl() {
        Intent intent = getIntent();
        jumpUrl = IntentUrlParser.parseSchemeUrl(intent);
        if (TextUtils.isEmpty(jumpUrl)) {
            jumpUrl = IntentUrlParser.parseExtraUrl(intent);
        }
        if (!TextUtils.isEmpty(jumpUrl)) {
            JumpUrlControl.Action action = JumpUrlControl.Action.getAction(jumpUrl);
            if (action != null) {
                ActionLauncher.launch(this, action.cAct);
            }

            jumpHandled = true;
            urlJumpPending = true;
        }
    }

    private void showLoadingBackground() {
        loadingBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the jump as handled, so returning from the guide lands in onResume's main-activity
     * path.
     */
    private void showVersionGuide() {
        jumpHandled = true;
        startActivity(new Intent(this, UINewGuide.class));
    }

    /**
     * Refreshes the weather on a plain background thread so onCreate is not blocked.
     */
    private void startWeatherUpdate() {
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                WeatherManager.getInstance(getApplicationContext()).refresh();
            }
        };
        t.start();
    }

    /**
     * Records the upgrade: the stored version moves to lastVersion, versionCode becomes version,
     * the update check and hint dates reset to 0, and two tip flags are cleared. After the commit,
     * isNewVersion returns false.
     */
    private void updateVersionPrefs() {
        int lastVersion = prefs.getInt("version", 0);
        prefs.setUpgraded(true);
        prefs.putInt("lastVersion", lastVersion);
        prefs.putInt("version", versionCode);
        prefs.putLong("updateCheckDate", 0L);
        prefs.putLong("updateHintDate", 0L);
        prefs.putBoolean("show_panda_recommend_tips", false);
        prefs.putBoolean("show_home_widget_tips", false);
        prefs.putLong("updateCheckDate", 0L);
        prefs.commit();
    }

    /**
     * 是否是新版本
     */
    private boolean isNewVersion() {
        // Side effect: caches the installed version code in versionCode. A fresh install has no
        // stored version, so 0 is used and any real version code counts as new.
        versionCode = SettingsHelper.getVersionCode(this);
        int lastVersion = prefs.getInt("version", 0);
        return versionCode > lastVersion;
    }

    /**
     * Only for the ad app id AD_ID. It resets the soft-ad manager once per new versionCode and
     * records the version even when the reset throws, so the reset is not retried.
     */
    private void updateSoftAd() {
        if (ComDataDef.CalendarData.GET_AD_APPID() == AD_ID) {
            int lastVer = prefs.getInt("soft_ad_ver", 0);
            if (versionCode > lastVer) {
                try {
                    adManager.getSoftAdManager().reset();
                } catch (Exception e) {

                }
                prefs.putInt("soft_ad_ver", versionCode);
                prefs.commit();
            }
        }
    }

    /**
     * Reads a number after the last '#' of the intent action and submits the matching analytics
     * event; for example, an action ending in "#12" gives 12 and event 510002. Text that is not a
     * number leaves -1, which matches no branch.
     */
    private void reportLaunchSource() {
        Intent intent = this.getIntent();
        if (null != intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.lastIndexOf("#") != -1) {
                String va = action.substring(action.lastIndexOf("#") + 1);
                int lauchSource = -1;
                try {
                    lauchSource = Integer.parseInt(va);
                } catch (Exception e) {
                }
                if (14 == lauchSource) {
                    Analytics.submitEvent(this, 510001);
                } else if (12 == lauchSource) {
                    Analytics.submitEvent(this, 510002);
                } else if (13 == lauchSource) {
                    Analytics.submitEvent(this, 510003);
                } else if (11 == lauchSource) {
                    Analytics.submitEvent(this, 510004);
                } else if (10 == lauchSource) {
                    Analytics.submitEvent(this, 510005);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrabSDK.appLife();
        // Reset for each instance; the static active flag stays true until onDestroy.
        resumed = false;
        jumpPending = false;
        active = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.initloading);
        loadingBackground = (ImageView) findViewById(R.id.loading_default_bg);

        DownloadManager2.init(getApplicationContext());
        prefs = SettingsStore.getInstance(getApplicationContext());
        showLoadingBackground();
        // 检查页面跳转的地址
        parseJumpUrl();
        // showSplash needs prefs and loadingBackground set above, and parseJumpUrl has to run
        // first so jumpHandled is known when a jump fires.
        showSplash();

        adManager = CalendarController.getInstance(getApplicationContext());

        // onCreate runs on the UI thread, so this runnable executes immediately rather than later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                CalendarController.init(context);
                CalendarController.initSettings(context, prefs);

                // rc is the count before this launch, so rc == 0 marks the first recorded launch.
                int rc = prefs.getInt("run_count", 0);
                prefs.putInt("run_count", rc + 1);
                prefs.commit();
                startWeatherUpdate();

                // 按需更新软广盒子 3.14.8 特殊处理
                updateSoftAd();
                // First recorded launch only: on one specific version name, a hidden widget gets
                // its weather alpha set to 20, and the channel is reported with the current
                // network type.
                if (rc == 0) {
                    if (AppUtils.getVersionName(UIWelcome.this).equals("3.14.8")) {
                        boolean hasHide = WidgetHelper
                                .isWidgetHidden(UIWelcome.this);
                        if (hasHide) {
                            UIWelcome.this.getSharedPreferences("widget_alpha",
                                                                Context.MODE_PRIVATE)
                                    .edit()
                                    .putInt("alpha_weather",
                                            20).commit();
                        }
                    }

                    ChannelHelper.report(UIWelcome.this, NetworkUtils.getNetworkType());
                }
            }
        });

        // 上报页面启动来源
        reportLaunchSource();

        // Tab flags and the uninstall observer are started off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new TabFlagHelper(UIWelcome.this).update();

                UninstalledObserver.startUninstalledObserver(UIWelcome.this);
            }
        }).start();

        // When the splash is skipped, showSplash returned without scheduling anything, so the main
        // activity is opened here directly.
        if (shouldSkipLoading()) {
            startMainActivity();
        }
        Reporter.getInstance().reportAction("L101");
    }

    /**
     * Static, so it is shared by every welcome screen: true from onCreate until onDestroy.
     */
    public static boolean active = false;

    @Override
    protected void onResume() {
        super.onResume();
        // A pause before any jump means the user left the splash or ad, so coming back goes
        // straight to the main activity.
        if (interruptedByPause) {
            startMainActivity();
            return;
        }
        // Something else was opened (version guide or ad target) and no URL jump is pending, so
        // returning here continues to the main activity.
        if (jumpHandled && !urlJumpPending) {
            startMainActivity();
        }
        Analytics.onStartSession(this);
        resumed = true;
        // Replays a jump that jumpWhenReady requested before the activity was resumed.
        if (jumpPending) {
            jumpOnce();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onStopSession(this);
        // Once jumpOnce or onDestroy has set jumped, pausing no longer counts as an interruption.
        if (!jumped) {
            Log.e("xxx-gdt", "onPause");
            interruptedByPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Setting jumped makes any late jumpOnce from a timer or ad callback do nothing.
        jumped = true;
        active = false;
        super.onDestroy();
    }

    /**
     * Shows the splash ad only when this is not a new version and inmobi_enable is on; otherwise
     * it falls back to the loading image and a jump on resume.
     */
    private void showSplashAdIfEnabled() {
        boolean show_inmobi = prefs.getBoolean("inmobi_enable", false);
        if (isNewVersion() || !show_inmobi) {
            showLoadingBackground();
            jumpWhenReady();
            return;
        }
        showLoadingBackground();
        showSplashAd();
    }

    private static final int AD_ID = 8052;

    // 展示开屏广告
    private void showSplashAd() {
        // A jump is already queued for onResume, so no ad is requested.
        if (jumpPending) {
            return;
        }

        final AdListener adListener = new AdListener() {

            @Override
            public void onAdPresent() {
                Log.e("xxx-sp", " onAdPresent ");
            }

            @Override
            public void onAdDismissed() {
                Log.e("xxx-sp", " onAdDismissed ");
                // Dismissal and failure both move on to the next screen, unless the user left or
                // the URL target is already open.
                if (!interruptedByPause) {
                    if (!urlJumped) {
                        jumpOnce();
                    }
                }
            }

            @Override
            public void onAdFailed(String errorMessage) {
                Log.e("xxx-sp", " onAdFailed: " + errorMessage);
                if (!interruptedByPause) {
                    if (!urlJumped) {
                        jumpOnce();
                    }
                }
            }

            @Override
            public void onAdClick() {
                Log.e("xxx-sp", " onAdClick ");
            }

            @Override
            public boolean onDalnenoAdClickCallBack(String title, Object extra) {
                Log.e("xxx-sp", " onDalnenoAdClickCallBack: " + title);
                if (!interruptedByPause) {
                    if (!urlJumped) {
                        Intent intent = JumpUrlControl.getIntentFromAdField(
                                UIWelcome.this, title, extra);

                        Analytics.submitEvent(getApplicationContext(),
                                              490014, "click ");
                        if (intent != null) {
                            startActivity(intent);
                            jumpHandled = true;
                            return true;
                        }

                    }
                }
                return false;
            }
        };

        final ViewGroup splashContainer = (ViewGroup) findViewById(R.id.splash_ad_contain);

        // The ad is created in a runnable posted to the container, so it runs on a later pass of
        // the UI thread's queue rather than inside this call.
        splashContainer.post(new Runnable() {

            @Override
            public void run() {
                new SplashAD(UIWelcome.this, adListener, splashContainer,
                        "100326");
            }
        });
    }

    /**
     * Jumps now if onResume has already run; otherwise it sets jumpPending so onResume does it.
     */
    public void jumpWhenReady() {
        if (resumed) {
            jumpOnce();
        } else {
            jumpPending = true;
        }
    }

    /**
     * Starts the main activity from the launch intent and finishes this screen. On a new version
     * it first resets per-version flags and stores the new version. Unless
     * VERSION_FOR_91DESK_CHANGE_STYLE is set, it then opens the version guide or a plain main
     * activity without passing the intent on.
     */
    private void startMainActivity() {
        if (prefs == null) {
            prefs = SettingsStore.getInstance(getApplicationContext());
        }
        if (isNewVersion()) {
            prefs.putInt("run_count", 1);
            prefs.commit();
            prefs.putBoolean("push_tag_version", false);
            prefs.commit();
            // 新版本，标识设置为true
            prefs.putBoolean("is_newversion", true);
            prefs.putBoolean("first_to_find", true);
            // 重置
            prefs.putBoolean("first_to_push", true);
            prefs.putInt("has_shown_red_dot_count", 0);

            // 老版本才更新城市
            if (prefs.getInt("version", 0) != 0) {
                WeatherCityLoader wcl = new WeatherCityLoader(this);
                wcl.updateCities();
            }

            // 保存versionCode先
            updateVersionPrefs();

            // With DISABLE_UPDATE_ONE_MONTH on, the first upgrade records the time in
            // is_delay_date; is_first_welcome then stays false, so later upgrades keep that first
            // date.
            boolean isDelay = prefs.getBoolean("is_first_welcome", true);
            if (AppConfig.GetInstance().DISABLE_UPDATE_ONE_MONTH && isDelay) {
                long currentTime = System.currentTimeMillis();
                prefs.putLong("is_delay_date", currentTime);
                prefs.putBoolean("is_first_welcome", false);
                prefs.commit();
            }

            // With VERSION_FOR_91DESK_CHANGE_STYLE set, a new version falls through to the normal
            // forwarding path below.
            if (!AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
                if (AppConfig.GetInstance().SHOW_VERSION_GUIDE) {
                    showVersionGuide();
                } else {
                    startActivity(new Intent(this, UIMainActivity.class));
                }
                finish();
                return;
            }

        }

        // Cities are reloaded on each launch until post_familycity is set.
        boolean post = prefs.getBoolean("post_familycity", false);
        if (!post) {
            WeatherCityLoader wcl = new WeatherCityLoader(this);
            wcl.updateCities();
        }

        Intent intent = new Intent(this, UIMainActivity.class);
        // The forwarded action comes from the show_ extra, or else from the intent action with any
        // '#' suffix removed; "open#12" becomes "open". ACTION_MAIN is not passed on, so a plain
        // launcher start opens the main activity without an action.
        String action = getIntent().getStringExtra("show_");
        if (TextUtils.isEmpty(action)) {
            action = getIntent().getAction();
            if (!TextUtils.isEmpty(action)) {
                int index = action.lastIndexOf("#");
                if (index != -1) {
                    action = action.substring(0, index);
                }
            }
        }
        if (!Intent.ACTION_MAIN.equals(action)) {
            intent.setAction(action);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }

        // A url extra switches the forwarded action back to the original intent action, suffix
        // included.
        String url = getIntent().getStringExtra("url");
        String infoAct = getIntent().getStringExtra("infoAct");
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
            intent.putExtra("infoAct", infoAct);
            intent.setAction(getIntent().getAction());
        }

        startActivity(intent);
        finish();
        // Zero resources make the switch to the main activity happen without animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Single entry point for the hand-off. The first call that finds neither jumped nor
     * interruptedByPause sets jumped, then opens the main activity or, when jumpHandled is set,
     * the URL target.
     */
    private void jumpOnce() {
        synchronized (jumped) {
            if (!jumped && !interruptedByPause) {
                jumped = true;
                if (!jumpHandled) {
                    Log.e("xxx", "jumpToActivity");
                    startMainActivity();
                } else {
                    jumpToUrl();
                }
            }
        }
    }

    /**
     * Starts the intent built from jumpUrl and marks the URL jump done; it returns at once if that
     * has already happened.
     */
    private void jumpToUrl() {
        if (urlJumped) {
            return;
        }
        if (!TextUtils.isEmpty(jumpUrl)) {
            Intent intent = JumpUrlControl.getActionIntent(this, jumpUrl);
            if (null != intent) {
                startActivity(intent);
                jumpHandled = true;
                urlJumpPending = false;
                urlJumped = true;
                return;
            }
        }

        // When no intent can be built, a pending URL jump falls back to the main activity.
        if (urlJumpPending) {
            urlJumpPending = false;
            startMainActivity();
        }
    }

}
