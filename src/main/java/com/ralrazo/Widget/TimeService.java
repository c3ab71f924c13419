/*
 * A long-running service that owns widget refresh, weather scheduling and location. Callers never
 * touch an instance: static request methods put an integer action_type and any extras on an Intent
 * and start the service, and handleIntent then dispatches on that code. onCreate registers the
 * screen and storage receivers, migrates the saved widget city, goes foreground and schedules
 * weather updates. onDestroy unregisters the receivers and, while a widget still needs the
 * service, sets an alarm to start it again. Start and stop decisions rest on
 * WidgetHelper.hasEnabledWidget and WidgetUtils.shouldKeepAlive.
 */
package com.ralrazo.Widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Control.ControlHub;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WeatherScheduler;
import com.ralrazo.UI.Accessibility.util.LockTipLauncher;
import com.ralrazo.Widget.PandaHome.Receiver.SDIntentReceiver;
import com.ralrazo.Widget.PandaHome.WidgetPandaBaseProvider;
import com.ralrazo.Widget.refresh.WidgetRefreshManager;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.location.GpsLocator;
import com.nd.calendar.location.LocationProvider;

public class TimeService extends WidgetBaseService {
    protected StartupReceiver startupReceiver = null;
    protected SDIntentReceiver sdReceiver = null;
    /**
     * Keep-alive result captured in onCreate; onDestroy restarts the service at once only if it
     * was true then and is still true.
     */
    private boolean needsRefresh = false;

    /**
     * Created in onCreate; handleIntent uses it for the update, reload, sync, data-refresh and
     * release actions.
     */
    private WidgetRefresher refresher;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding returns null, so no client can bind.
        return null;
    }

    /**
     * A plain start carries no action_type, so handleIntent returns right away and only onCreate's
     * work runs if the service was not yet alive. A null context is logged and ignored.
     */
    public static final void start(Context context) {
        try {
            if (context == null) {
                Log.e("c ", "c ");
                return;
            }
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                startServiceCompat(context, serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void stop(Context context) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                context.stopService(serviceIntent);
            }
        }
    }

    /**
     * Stops the service only when no widget is enabled; otherwise it leaves the service running.
     */
    public static final void stopIfDisabled(Context context) {
        if (context != null) {
            if (!WidgetHelper.hasEnabledWidget(context)) {
                stop(context);
            }
        }
    }

    public static final void ensureStarted(Context context) {
        if (context != null) {
            start(context);
        }
    }

    public static final void ensureRunning(Context context) {
        ensureStarted(context);
    }

    /**
     * A weather widget was placed: the service starts and keeps weather updates scheduled.
     */
    public static final void onWidgetEnabled(Context context) {
        ensureStarted(context);
        requestDataLoad(context);
    }

    /**
     * A weather widget was removed: the service stops when no widget is left.
     */
    public static final void onWidgetDisabled(Context context) {
        stopIfDisabled(context);
    }

    public static final void onWidgetStateChanged(Context context) {
        refreshState(context);
    }

    /**
     * Keeps the service running while any widget is placed and stops it otherwise.
     */
    public static final void refreshState(Context context) {
        if (context != null) {
            if (WidgetHelper.hasEnabledWidget(context)) {
                ensureStarted(context);
            } else {
                stop(context);
            }
        }
    }

    /**
     * Code 30 makes handleIntent call locateCurrent.
     */
    public static final void requestLocate(Context context) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                serviceIntent.putExtra("action_type", 30);
                startServiceCompat(context, serviceIntent);
            }
        }
    }

    /**
     * Synchronized on the TimeService class, so concurrent callers build and send their intents
     * one at a time; failures are printed.
     */
    public static final synchronized void refreshWidgets(Context context) {
        if (context != null) {
            try {
                Intent serviceIntent = new Intent(context, TimeService.class);
                if (serviceIntent != null) {
                    serviceIntent.putExtra("action_type", 40);
                    startServiceCompat(context, serviceIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A zero or negative city id is ignored here, and again in handleIntent, which also saves the
     * id.
     */
    public static final void requestCityUpdate(Context context, int cityID) {
        if (cityID > 0 && context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                serviceIntent.putExtra("action_type", 50);
                serviceIntent.putExtra("city_id", cityID);
                startServiceCompat(context, serviceIntent);
            }
        }
    }

    public static final void requestPandaUpdate(Context context) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                serviceIntent.putExtra("action_type", 70);
                startServiceCompat(context, serviceIntent);
            }
        }
    }

    public static final void requestSync(Context context) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                serviceIntent.putExtra("action_type", 90);
                startServiceCompat(context, serviceIntent);
            }
        }
    }

    public static final void requestDataLoad(Context context) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                serviceIntent.putExtra("action_type", 150);
                startServiceCompat(context, serviceIntent);
            }
        }
    }

    /**
     * Code 160 cancels the weather schedule; code 150 from requestDataLoad schedules it again.
     */
    public static final void requestDataUnload(Context context) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                serviceIntent.putExtra("action_type", 160);
                startServiceCompat(context, serviceIntent);
            }
        }
    }


    /**
     * Code 180 makes the refresher release its resources; StartupReceiver sends it on shutdown and
     * on screen-off.
     */
    public static final void requestRelease(Context context) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                serviceIntent.putExtra("action_type", 180);
                startServiceCompat(context, serviceIntent);
            }
        }
    }

    public static final void requestDataRefresh(Context context) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                serviceIntent.putExtra("action_type", 170);
                startServiceCompat(context, serviceIntent);
            }
        }
    }

    public static final void requestWidgetUpdate(Context context,
                                                 int updateAction) {
        requestUpdate(context, updateAction, false);
    }

    /**
     * reload true sends code 190, which reloads before redrawing; false sends 100, a redraw only.
     * Both codes also carry update_action, which decides whether weather updates stay scheduled.
     */
    public static final void requestUpdate(Context context, int updateAction,
                                           boolean reload) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                if (reload) {
                    serviceIntent.putExtra("action_type", 190);
                } else {
                    serviceIntent.putExtra("action_type", 100);
                }
                serviceIntent.putExtra("update_action", updateAction);
                startServiceCompat(context, serviceIntent);
            }
        }
    }

    /**
     * An empty or missing skin makes handleIntent reset to the default skin.
     */
    public static final void requestSkinChange(Context context, String skin) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                serviceIntent.putExtra("action_type", 110);
                serviceIntent.putExtra("widget_skin", skin);
                startServiceCompat(context, serviceIntent);
            }
        }
    }

    public static final void requestPandaFollow(Context context,
                                                boolean showFollow) {
        if (context != null) {
            Intent serviceIntent = new Intent(context, TimeService.class);
            if (serviceIntent != null) {
                serviceIntent.putExtra("action_type", 120);
                serviceIntent.putExtra("follow_panda", showFollow);
                startServiceCompat(context, serviceIntent);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            Log.d("TimeService", "onCreate");
            refresher = new WidgetRefresher(this.getApplicationContext());
            startupReceiver = new StartupReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SHUTDOWN);
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            filter.addAction("com.ralrazo.appwidget.refresh");
            // Screen on and off broadcasts reach only receivers registered in code, so this
            // receiver has to be registered here while the service lives.
            registerReceiver(startupReceiver, filter);

            sdReceiver = new SDIntentReceiver();
            IntentFilter sdFilter = new IntentFilter();
            sdFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            sdFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            // Media mount broadcasts carry file URIs, so without the file scheme this filter would
            // match none of them.
            sdFilter.addDataScheme("file");
            registerReceiver(sdReceiver, sdFilter);
            migrateCityPrefs();

            needsRefresh = WidgetUtils.shouldKeepAlive(this);

            ControlHub.getInstance().refresh(this);

            // On API 26 and later, startServiceCompat starts the service with
            // startForegroundService, so that path goes through
            // WidgetRefreshManager.refreshInForeground.
            if (Build.VERSION.SDK_INT >= 26) {
                WidgetRefreshManager.getInstance().refreshInForeground(this);
            } else {
                initForegroundMethod();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These two calls run even if the block above threw, so analytics and weather scheduling
        // happen on every creation.
        Analytics.submitEvent(this, 601001, LockTipLauncher.getEventLabel(this));
        WeatherScheduler.schedule(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The base class decides the restart mode returned to the system.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        handleIntent(intent);
        Analytics.submitEvent(this, 601000);
    }

    /**
     * Copies Widget_CityID from the calendarSet preferences into widgeFileName only when the
     * target lacks the key and the source has it, so an existing value is never overwritten and
     * the -1 default is never written.
     */
    void migrateCityPrefs() {
        try {
            Context context = getApplicationContext();
            SharedPreferences pSP = WidgetUtils.getPreferences(context,
                    "widgeFileName");
            if (!pSP.contains("Widget_CityID")) {
                SharedPreferences mSP = WidgetUtils.getPreferences(context,
                        "calendarSet");

                if (mSP.contains("Widget_CityID")) {
                    SharedPreferences.Editor editer = pSP.edit();
                    editer.putInt("Widget_CityID",
                            mSP.getInt("Widget_CityID",
                                    -1));
                    editer.commit();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // An intent with no action_type, such as a plain start or the restart alarm, does nothing
        // here.
        int actionType = intent.getIntExtra("action_type", -1);
        if (actionType == -1) {
            return;
        }
        switch (actionType) {
            case 190:
            case 100:
                int updateAction = intent.getIntExtra("update_action", 0);
                // update_action defaults to 0; shouldScheduleUpdate decides whether weather
                // updates are scheduled or cancelled before the widgets are redrawn.
                if (WidgetUtils.shouldScheduleUpdate(getApplicationContext(), updateAction)) {
                    WeatherScheduler.schedule(getApplicationContext());
                } else {
                    WeatherScheduler.cancel(getApplicationContext());
                }
                if (actionType == 190) {
                    refresher.reloadAndUpdate();
                } else {
                    refresher.update();
                }
                break;
            case 110:
                String skin = intent.getStringExtra("widget_skin");
                if (!TextUtils.isEmpty(skin)) {

                    // A skin starting with "/" is applied with the flag true, and any other
                    // non-empty value with false.
                    if (skin.startsWith("/")) {
                        WidgetHelper.applySkin(this, skin, true);
                    } else {

                        WidgetHelper.applySkin(this, skin, false);
                    }

                } else {
                    WidgetHelper.resetSkin(this);
                }
                break;
            case 120:
                boolean showFollow = intent.getBooleanExtra("follow_panda",
                        false);
                WidgetHelper.setPandaFollow(this, showFollow);
                break;
            case 130:
                boolean force = intent.getBooleanExtra("force_update", false);
                WidgetUtils.updateWeather(getApplicationContext(), force);
                break;
            case 140:
                int type = intent.getIntExtra("type", -1);
                // Only types 0 and 1 are passed on; id defaults to -1 and state to false.
                if (type >= 0 && type <= 1) {
                    WidgetPandaBaseProvider.updateWidgetIds(
                            getApplicationContext(), type,
                            intent.getIntExtra("id", -1),
                            intent.getBooleanExtra("state", false));
                }
                break;
            case 40:
                // 刷新widget
                WidgetRefreshManager.getInstance().refresh(getApplicationContext());
                if (Build.VERSION.SDK_INT >= 26) {
                    WidgetRefreshManager.getInstance().refreshInForeground(this);
                } else {
                    WidgetRefreshManager.getInstance().refresh(getApplicationContext());
                }

                break;
            case 50:
                int cityID = intent.getIntExtra("city_id", -1);
                if (cityID > 0) {
                    Context context = getApplicationContext();
                    // commit writes synchronously, so the id is stored before the refresh calls
                    // below run.
                    SharedPreferences.Editor cityEditer = WidgetUtils.getPreferences(context,
                            "widgeFileName").edit();
                    cityEditer.putInt("Widget_CityID",
                            cityID);
                    cityEditer.commit();
                    // When refreshWeather returns false, the widget is updated from the local city
                    // record instead; a lookup failure is printed and the widget refresh below
                    // still runs.
                    if (!UpdateWeatherService.refreshWeather(context, cityID, "", false)) {
                        try {
                            CityInfo cInfo = CalendarController.getInstance(context).getCityDatabase().getCityInfo(context, cityID);
                            String fromCity = null;
                            WidgetHelper.updateCityWeather(context, cInfo, fromCity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    WidgetUtils.sendUpdate(getApplicationContext(), 5);
                    if (Build.VERSION.SDK_INT >= 26) {
                        WidgetRefreshManager.getInstance().refreshInForeground(this);
                    } else {
                        WidgetRefreshManager.getInstance().refresh(getApplicationContext());
                    }

                }
                break;

            case 180:
                refresher.release();
                break;

            case 90:
                // 时间、日期、时区或通知设置改变：重新读取后重绘
                refresher.reloadAndUpdate();
                break;

            case 170:
                refresher.refreshData();
                break;

            case 60:
                // Code 60 forwards the whole intent to ControlHub.
                ControlHub.getInstance().handleIntent(this, intent);
                break;

            case 70:
                ControlHub.getInstance().refresh(this);
                break;
            case 150:
                WeatherScheduler.schedule(getApplicationContext());
                break;

            case 30:
                locateCurrent();
                break;
            case 160:
                WeatherScheduler.cancel(getApplicationContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        Log.d("TimeService", "onDestroy");
        // A receiver field stays null when onCreate failed before assigning it, and such a
        // receiver is then not unregistered.
        if (null != startupReceiver) {
            unregisterReceiver(startupReceiver);
        }
        if (null != sdReceiver) {
            unregisterReceiver(sdReceiver);
        }
        // Leaving foreground, then, while a widget is still placed, setting a 30 s alarm for a
        // restart.
        stopForegroundCompat(1);
        // Evaluated again here rather than reusing needsRefresh, so an alarm is set whenever a
        // widget still needs the service at destroy time.
        boolean keepAlive = WidgetUtils.shouldKeepAlive(this);
        if (keepAlive) {
            scheduleAlarm(this);
        }
        // Only when keep-alive was needed at creation too is a refresh broadcast sent and the service
        // started again right away.
        if (needsRefresh && keepAlive) {
            sendRefreshBroadcast();
            ensureStarted(this);
        }
    }

    private LocationProvider locator = null;

    private boolean locating = false;

    /**
     * Skips when a location is already in progress or there is no network. On success an
     * auto-located city with code "000000000" is added, and if addCity reports it as used, its
     * weather is refreshed. The locating flag is cleared only on failure, so after a success later
     * requests are ignored for this service instance.
     */
    private synchronized void locateCurrent() {
        if (locating) {
            return;
        }

        if (!NetworkUtils.isConnected(getApplicationContext())) {
            return;
        }

        if (null == locator) {
            locator = new GpsLocator(getApplicationContext());
        }
        boolean flag = false;
        locating = true;
        flag = locator.locate();
        if (flag) {
            CityInfo info = new CityInfo();
            info.setCode("000000000");
            info.setName("自动定位");
            info.setFromGps(2);
            boolean isUsed = CalendarController.getInstance(this.getApplicationContext()).getUserCityManager().addCity(this, info);
            if (isUsed) {
                UpdateWeatherService.refreshWeather(getApplicationContext(), info.getId(), info.getCode(), true);
            }
        } else {
            locating = false;
        }
    }

    /**
     * RTC_WAKEUP fires at wall-clock time and wakes the device; the intent starts TimeService with
     * no action_type, so the restart only runs onCreate.
     */
    private void scheduleAlarm(Context context) {
        if (context != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);

            PendingIntent pendingIntent = createPendingIntent(context);
            alarmManager.set(AlarmManager.RTC_WAKEUP, getTriggerTime(), pendingIntent);
        }
    }
    private PendingIntent createPendingIntent(Context context) {
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so a new alarm replaces any pending one instead of adding another.
        int requestCode = 5682;
        Intent intent = new Intent(context, TimeService.class);

        return PendingIntent.getService(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private long getTriggerTime() {
        // Now plus 30 000 ms, e.g. 12:00:00 gives 12:00:30.
        return System.currentTimeMillis() + 30 * 1000;
    }

    /**
     * Every static request goes through here; a start the platform rejects is printed and uploaded
     * through CrabSDK instead of reaching the caller.
     */
    private static void startServiceCompat(Context context, Intent serviceIntent) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrabSDK.uploadException(e);
        }
    }
}
