/*
 * Reacts to system broadcasts by driving TimeService and widget refreshes. Every broadcast first
 * ensures the service is running and initializes CacheManager, then the action picks the work.
 * Unlock starts the uninstall observer, reports the install and may initialize the push plugin.
 * Shutdown and screen-off release resources, screen-on and time changes redraw or resync widgets,
 * and connectivity refreshes weather. The push plugin starts only inside three daily windows and
 * only if no push check is recorded within the current one. Any exception is printed and the
 * broadcast is otherwise dropped.
 */
package com.ralrazo.Widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralrazo.UI.baidu.push.PluginInitializer;
import com.ralrazo.Widget.astro.WidgetAstroBaseProvider;
import com.ralrazo.cache.CacheManager;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.jni.UninstalledObserver;
import com.ralrazo.scenelib.util.SceneTime;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.DensityUtils;

import java.util.Calendar;
import java.util.Date;

public class StartupReceiver extends BroadcastReceiver {

    private Context context;
    protected boolean started = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            // The raw context is stored in the field before it is wrapped; isPushCheckedBetween
            // reads settings through this unwrapped context.
            this.context = context;
            String action = intent.getAction();
            context = DensityUtils.wrapContext(context);
            TimeService.ensureStarted(context);
            CacheManager.init(context);

            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                UninstalledObserver.startUninstalledObserver(context);
                Analytics.onInstall(context);
                if (NetworkUtils.isConnected(context) && isInPushWindow()) {
                    new PluginInitializer(context).init();
                }
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                TimeService.requestRelease(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

                TimeService.requestRelease(context);
                TimeService.requestDataUnload(context);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                TimeService.requestWidgetUpdate(context, 0);
                WidgetAstroBaseProvider.requestRefresh(context, 0);

            } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action) ||
                    Intent.ACTION_DATE_CHANGED.equals(action) ||
                    Intent.ACTION_TIME_CHANGED.equals(action)) {
                // 时区改变，立即刷新显示和数据
                WidgetHelper.onTimeChanged(context);
                TimeService.requestSync(context);
                TimeService.requestPandaUpdate(context);
                boolean force = true;
                // force true sends the reload variant of the update request, which TimeService
                // handles by reloading before it redraws.
                TimeService.requestUpdate(context, 0, force);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (NetworkUtils.isConnected(context)) {
                    WidgetUtils.updateWeather(context, false);
                    WidgetAstroBaseProvider.requestRefresh(context, 0);
                    if (isInPushWindow()) {
                        new PluginInitializer(context).init();
                    }

                }

            } else if ("com.nd.calendar.ACTION_HOST_CHANGED".equals(action)) { // 主机变更通知
                WidgetAstroBaseProvider.requestRefresh(context, 0);
            } else if("nd.pandahome.weather.request".equals(action)){
                WidgetUtils.updateWeather(context, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks 7:00–9:00, 11:45–12:30 and 18:00–20:00 today, all with exclusive bounds, so exactly
     * 7:00 or 9:00 counts as outside. At 8:15 the first window matches, and the result is true
     * unless the stored pushCheckDate lies inside 7:00–9:00 today. At 10:00 no window matches and
     * the result is false.
     */
    private boolean isInPushWindow() {
        Calendar minTime1 = SceneTime.todayAt(7, 0);
        Calendar maxTime1 = SceneTime.todayAt(9, 0);

        Calendar cTime = Calendar.getInstance();
        if (cTime.compareTo(minTime1) <= 0 ||  cTime.compareTo(maxTime1) >= 0) {
            Calendar minTime2 = SceneTime.todayAt(11, 45);
            Calendar maxTime2 = SceneTime.todayAt(12, 30);
            if (cTime.compareTo(minTime2) <= 0 ||  cTime.compareTo(maxTime2) >= 0) {
                Calendar minTime3 = SceneTime.todayAt(18, 0);
                Calendar maxTime3 = SceneTime.todayAt(20, 0);
                if (cTime.compareTo(minTime3) <= 0 ||  cTime.compareTo(maxTime3) >= 0) {
                    return false;
                } else {
                    //检查此时间段内的消息是否push过，若没有push，则可以弹出，不然则不可以弹出
                    return !isPushCheckedBetween(minTime3, maxTime3);

                }
            } else {
                return !isPushCheckedBetween(minTime2, maxTime2);
            }
        } else {
            return !isPushCheckedBetween(minTime1, maxTime1);
        }
    }

    private boolean isPushCheckedBetween(Calendar from, Calendar to) {

        // A missing value defaults to 0, the epoch, which lies before any window, so no check
        // counts as recorded.
        long timeStamp = SettingsStore.getInstance(context).getLong("pushCheckDate", 0L);
        Date nd = new Date(timeStamp);
        Calendar checkTime = Calendar.getInstance();
        checkTime.setTime(nd);

        if (checkTime.compareTo(from) > 0 && checkTime.compareTo(to) < 0) {
            return true;
        } else {
            return false;
        }
    }
}
