/*
 * Runs weather refresh work in a started service. Static helpers pack a request type and city
 * details into an Intent and start this service with it. onStart reads the type back and forwards
 * the call to the DataControl obtained in onCreate, so onCreate must run before onStart or
 * onDestroy use it. With a network present, refreshWeather chooses between an immediate and a
 * scheduled update; without one, it can redraw the widget from stored data. The intent senders
 * print exceptions and report them through CrabSDK instead of passing them to the caller.
 */
package com.ralrazo.Control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Widget.WidgetHelper;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.weather.WeatherIconResolver;

public class UpdateWeatherService extends Service {
    private DataControl weatherUpdateManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means components can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        weatherUpdateManager = DataControl.getInstance(this);
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Any exception during teardown, including from stop, is swallowed.
            weatherUpdateManager.stop();
        } catch (Exception ex) {
        }
    }

    /**
     * These request types travel under KEY_START_TYPE. When the extra is missing, -1 is read,
     * which falls to the default branch and does nothing.
     */
    private static final int START_TYPE_UNKNOWN = -1;
    private static final int START_TYPE_UPDATE_CITIES = 2;
    private static final int START_TYPE_UPDATE_LOCATION_NOW = 3;
    private static final int START_TYPE_REGISTER_ALARM = 10;
    private static final int START_TYPE_DO_NOT_REGISNER_ALL_ALARM = 4;
    private static final int START_TYPE_UPDATE_ALL = 5;

    /**
     * These extra keys are shared by the static senders and onStart, so a sender and its matching
     * case must use the same key for a value to arrive.
     */
    private static final String KEY_START_TYPE = "type";
    private static final String KEY_TIME = "time";
    private static final String KEY_CITY_ID = "id";
    private static final String KEY_CITY_CODE = "code";
    private static final String KEY_CITY_CODES = "codes";
    private static final String KEY_CITY_IDS = "ids";
    private static final String KEY_CITY_TIMES = "times";
    private static final String KEY_FORCE_UPDATE = "force";

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent carries no request type, so nothing is done.
        if (intent == null)
            return;
        try {
            int type = intent.getIntExtra(KEY_START_TYPE, START_TYPE_UNKNOWN);
            switch (type) {
                case START_TYPE_DO_NOT_REGISNER_ALL_ALARM:
                    weatherUpdateManager.stop();
                    break;
                case START_TYPE_UPDATE_ALL:
                    weatherUpdateManager.updateAll();
                    break;
                case START_TYPE_UPDATE_CITIES:// 逐个处理传入的城市
                    // The three arrays are read in parallel: ids[i], codes[i] and times[i]
                    // describe one city, so codes and times must be at least as long as ids. A
                    // missing or shorter array throws, and the catch below only prints the
                    // exception.
                    int[] ids = intent.getIntArrayExtra(KEY_CITY_IDS);
                    String[] codes = intent.getStringArrayExtra(KEY_CITY_CODES);
                    String[] times = intent.getStringArrayExtra(KEY_CITY_TIMES);
                    // A single force flag applies to every city in the batch.
                    boolean hasUpdate = intent.getBooleanExtra(KEY_FORCE_UPDATE, false);
                    for (int i = 0; i < ids.length; i++) {
                        weatherUpdateManager.updateCity(ids[i], codes[i], times[i], hasUpdate);
                    }
                    break;
                case START_TYPE_REGISTER_ALARM:
                    // When the sender leaves them out, the id defaults to 0 and the code and time
                    // to null. The non-forced path of refreshWeather sends a null time here.
                    int id = intent.getIntExtra(KEY_CITY_ID, 0);
                    String code = intent.getStringExtra(KEY_CITY_CODE);
                    String time = intent.getStringExtra(KEY_TIME);
                    weatherUpdateManager.scheduleUpdate(id, code, time);
                    break;
                case START_TYPE_UPDATE_LOCATION_NOW:// 强制更新
                    int id2 = intent.getIntExtra(KEY_CITY_ID, 0);
                    String code2 = intent.getStringExtra(KEY_CITY_CODE);
                    // Passes true unconditionally, matching the forced update this request type
                    // stands for.
                    weatherUpdateManager.requestUpdate(id2, code2, true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a START_TYPE_REGISTER_ALARM request. If startService throws, the exception is printed
     * and uploaded instead of reaching the caller.
     */
    public static void scheduleUpdate(Context context, int id, String code, String time) {
        try {
            Intent intent = new Intent(context, UpdateWeatherService.class);
            intent.putExtra(KEY_START_TYPE, START_TYPE_REGISTER_ALARM);
            intent.putExtra(KEY_CITY_ID, id);
            intent.putExtra(KEY_CITY_CODE, code);
            intent.putExtra(KEY_TIME, time);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrabSDK.uploadException(e);
        }

    }

    /**
     * Sends a START_TYPE_UPDATE_LOCATION_NOW request, which onStart turns into a forced
     * requestUpdate for this city.
     */
    public static void requestUpdate(Context context, int id, String code) {
        try {
            Intent intent = new Intent(context, UpdateWeatherService.class);
            intent.putExtra(KEY_START_TYPE, START_TYPE_UPDATE_LOCATION_NOW);
            intent.putExtra(KEY_CITY_ID, id);
            intent.putExtra(KEY_CITY_CODE, code);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrabSDK.uploadException(e);
        }

    }

    /**
     * 有网络时交给服务刷新；无网络且强制刷新时用已有数据更新小部件
     */
    public final static boolean refreshWeather(Context context, int id, String code,
                                               boolean force) {
        // Returns true only when a network is available and an update request has been sent. The
        // offline path returns false even after redrawing the widget, and so does any exception.
        // Example: offline with force false does nothing and returns false.
        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (force) {
                    requestUpdate(context, id, code);
                } else {
                    scheduleUpdate(context, id, code, null);
                }
                return true;
            } else {
                if (force) {
                    // Offline with force set, this builds a CityWeatherInfo for the id and lets
                    // WeatherIconResolver fill it with that city's stored data. It then pushes the
                    // result to the widget under the loaded city name.
                    WeatherIconResolver weather = CalendarController.getInstance(context).getWeatherIconResolver();
                    CityWeatherInfo weatherInfo = new CityWeatherInfo();
                    weatherInfo.setId(id);
                    weather.loadCityWeather(context, id, weatherInfo);
                    WidgetHelper.updateWeather(context, weatherInfo.getCityName(),
                            weatherInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 新加城市：安排它的天气更新
     */
    public static void addTask(Context context, int id, String code, String time) {
        // Behaves the same as scheduleUpdate with the given time.
        scheduleUpdate(context, id, code, time);
    }

    /**
     * 定位城市：立即更新它的天气
     */
    public static void addLocateTask(Context context, int id, String code) {
        // Behaves the same as requestUpdate, so the city is updated at once with the force flag
        // set.
        requestUpdate(context, id, code);
    }

    /**
     * 删除定位城市：停止还没做的更新（type 4）
     */
    public static void clearLocateTask(Context context) {
        // The request carries no city id or code; for type 4, onStart only calls stop on the
        // manager.
        try {
            Intent intent = new Intent(context, UpdateWeatherService.class);
            intent.putExtra(KEY_START_TYPE, START_TYPE_DO_NOT_REGISNER_ALL_ALARM);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrabSDK.uploadException(e);
        }
    }

    public static void updateAllWeather(Context context) {
        try {
            // Type 5 makes onStart call updateAll, so no city extras are needed.
            Intent intent = new Intent(context, UpdateWeatherService.class);
            intent.putExtra(KEY_START_TYPE, START_TYPE_UPDATE_ALL);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrabSDK.uploadException(e);
        }

    }
}
