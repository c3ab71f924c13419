/*
 * Holds device, version, screen and location facts as mutable statics that the request code reads.
 * init fills most of them from the package manager, Build, Settings.Secure, TelephonyManager and
 * the display metrics. Until init runs they keep their empty or zero defaults. Any step that
 * throws is printed and skipped, and the fields it would set keep their previous values.
 */
package com.nd.calendar.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.nd.calendar.common.net.NetworkUtils;

import java.util.Random;

/**
 * 设备与版本的公共参数（由 init 填充）。
 */
public class AppConstants {
    /** 平台号（Android）与应用标识，用于请求校验码。 */
    public static final String PLATFORM = "4";
    public static final String APP_KEY = "YOUR_APP_KEY";

    public static String softwareVersion = "";
    public static String osVersion = "";
    public static String imei = "";
    public static String deviceModel = "";
    public static String networkType = "";
    public static String cuid = "";
    public static String versionCode = "";
    public static int[] screenResolution = new int[2];
    public static String o1 = "";
    public static String androidId = "";
    public static String brand = "";
    public static String macAddress = "";
    public static String density = "";
    public static String operator = "";
    public static String installDate = "";

    /** 版本名与版本号 */
    public static String versionName = "";
    public static String SOFT_VERSION = "";
    public static int VERSION_CODE = 0;

    /** 设备标识；未登录用户以它作用户标识 */
    public static String DEVICE_ID = "";
    public static String GUEST_USER_ID = "";

    /** 屏幕宽高（像素）、状态栏高度、资讯列表广告高度 */
    public static int[] screenSize = new int[2];
    /**
     * Refers to the same array object as screenSize, not a copy, so init's writes to screenSize
     * show through both names.
     */
    public static int[] screenSizes = screenSize;
    public static int statusBarHeight = 0;
    public static int adViewHeight = 0;

    /** 最近一次定位的经纬度 */
    public static double latitude;
    public static double longitude;

    /** 搜狐资讯的参数 */
    public static String serialNo = "";
    public static String eventLabel = "";
    public static String sohuApiId = "";
    public static String defaultApiId = "";

    /**
     * One shared generator, used by random().
     */
    private static final Random RANDOM = new Random();

    public static void init(Context context) {
        // Prefers the application context so nothing keeps a reference to an Activity.
        Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName == null ? "" : pi.versionName;
            // If the package lookup throws, versionName and VERSION_CODE stay as they were. The
            // copies below then repeat the old or empty values.
            VERSION_CODE = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must follow the package lookup, since these three copies all derive from versionName and
        // VERSION_CODE.
        SOFT_VERSION = versionName;
        softwareVersion = versionName;
        versionCode = String.valueOf(VERSION_CODE);
        osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        deviceModel = Build.MODEL == null ? "" : Build.MODEL;
        brand = Build.BRAND == null ? "" : Build.BRAND;
        // Captured once. It is not refreshed when the connection changes later, yet
        // addCommonParams sends this stored value.
        networkType = NetworkUtils.getNetworkTypeName(ctx);

        String id = null;
        try {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or failed ANDROID_ID lookup becomes "". The same value then serves as cuid,
        // DEVICE_ID and GUEST_USER_ID.
        androidId = id == null ? "" : id;
        cuid = androidId;
        DEVICE_ID = androidId;
        GUEST_USER_ID = androidId;

        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // operator stays "" when the telephony service is absent. addCommonParams then
                // omits the operator parameter.
                operator = tm.getNetworkOperator() == null ? "" : tm.getNetworkOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        screenSize[0] = dm.widthPixels;
        screenSize[1] = dm.heightPixels;
        screenResolution[0] = dm.widthPixels;
        screenResolution[1] = dm.heightPixels;
        density = String.valueOf(dm.density);
        // 640x100 横幅广告的比例
        adViewHeight = dm.widthPixels * 100 / 640;

        int resId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 25 dp when the system dimen is missing. For example, density 2.0 gives 50
        // px.
        statusBarHeight = resId > 0 ? ctx.getResources().getDimensionPixelSize(resId) : (int) (25 * dm.density);
    }

    public static void setInstallDate(String date) {
        installDate = date == null ? "" : date;
    }

    /** 0 到 n-1 之间的随机数 */
    public static int random(int n) {
        // Returns 0 for n <= 0 because nextInt would throw on a non-positive bound.
        return n <= 0 ? 0 : RANDOM.nextInt(n);
    }
}
