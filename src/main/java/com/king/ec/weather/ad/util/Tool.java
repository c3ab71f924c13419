/*
 * Collects stateless static helpers for the ad screens. They cover a date gate against
 * Constants.YMD, random number pickers, date to epoch-second conversion, dp/px conversion by
 * display density, screen and system bar sizes, version and device id lookups, and zero-padded
 * date strings. The bar-height and metrics helpers get their resources from App.getContext(), so
 * that context must already exist. getShareValue and setShareValue wrap the SharedPreUtils
 * singleton, and unset keys read as 3.
 */
package com.king.ec.weather.ad.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.king.ec.weather.ad.application.App;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Tool {

    /**
     * 过了时间显示广告
     *
     * @return
     */
    public static boolean isDatePass() {
        // A new SimpleDateFormat is built on each call because instances are not thread-safe.
        SimpleDateFormat myFmt2 = new SimpleDateFormat("dd/MM/yyyy");
        Date dt = null;
        try {
            dt = myFmt2.parse(Constants.YMD);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = new Date();
        // Date.after is strict, and the parsed date is midnight at the start of that day in the
        // default time zone. So this returns true from just after that midnight onward.
        if (now.after(dt)) {
            Log.e("debug", "显示");
            return true;
        } else {
            Log.e("debug", "不显示");
            return false;
        }
    }


    /**
     * 获取随机数
     *
     * @param minNum
     * @param maxNum
     * @return
     */
    public static int getRandomNum(int minNum, int maxNum) {
        // Needs maxNum >= minNum. Example: min 3, max 5 gives nextInt(3) in 0..2, plus 3 gives
        // 3..5, each equally likely.
        int randomInt = new Random().nextInt(maxNum - minNum + 1) + minNum;
        return randomInt;
    }

    /**
     * 返回目标日期的时间戳
     *
     * @return
     */
    public static String getCurrenTime() throws ParseException {
        String targetTime = "2020-4-17";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Converts a fixed date string to epoch seconds through dateToStamp.
        String cuttent = dateToStamp(targetTime);
        return cuttent;
    }

    /**
     * 将时间转换为时间戳
     */
    public static String dateToStamp(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Parses in the device's default time zone, so the same string gives different stamps in
        // different zones. Numeric fields also accept a single digit, such as 4 for the month.
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        // Integer division drops the milliseconds. For example, 86,400,999 ms becomes "86400".
        res = String.valueOf(ts / 1000);
        return res;
    }

    /*获取版本名 */
    public static String getVersionCode(Context ctx) {

        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            // Returns versionName, not the integer version code, and returns null when the package
            // lookup fails.
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getAdRandom() {
        // Returns 1 when Math.random() is above 0.5, otherwise 0, so each value is roughly equally
        // likely.
        int randAd = (Math.random() > 0.5) ? 1 : 0;
        return randAd;
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative input. For
        // example, 100 px at density 3.0 is 33.33 + 0.5 = 33.83, which casts to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding. For example, 10 dp at density 2.75 is 27.5 + 0.5 = 28.0, which
        // casts to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 得到SharedPreUtils
     *
     * @param keys   需要得到的值的键
     */
    public static int getShareValue(String keys) {
        // A key that was never stored reads as 3.
        return SharedPreUtils.getInstance().getInt(keys, 3);
    }


    /**
     * @param keys   put 键值对
     * @param values put 值
     */
    public static void setShareValue(String keys, int values) {
        SharedPreUtils.getInstance().putInt(keys, values);
    }

    /**
     * 获取手机唯一标识符
     *
     * @param context 上下文
     * @return 返回手机IMEI
     */
    public static String getIMEI(Context context) {
        TelephonyManager manager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE this returns an empty string, so getDeviceId is never reached
        // without the permission.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String imei = manager.getDeviceId();
        // A null or empty id also returns "".
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return "";
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context
     * @return 屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * 获取屏幕的高度
     *
     * @param context
     * @return 屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /**
     * 获得状态栏的高度
     * @return
     */
    public static int getStatusBarHeight() {
        Resources resources = App.getContext().getResources();
        // Looks up the platform dimension by name at runtime. If it is missing, getIdentifier
        // returns 0, and getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 获取虚拟按键的高度
     * @return
     */
    public static int getNavigationBarHeight() {
        Resources resources = App.getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the dimension is missing or no navigation bar is reported.
        if (resourceId > 0 && hasNavigationBar()) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
    /**
     * 判断该设备是否配置了虚拟按键
     * @return
     */
    private static boolean hasNavigationBar() {
        Resources resources = App.getContext().getResources();

        // Starts from the framework flag config_showNavigationBar, and stays false if that
        // resource does not exist.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasBar = false;
        if (id > 0) {
            hasBar = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The hidden SystemProperties class is reached by reflection. A mainkeys value of "1"
            // forces no bar, "0" forces a bar, and any other value keeps the config result.
            // Reflection errors are swallowed and also keep the config result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasBar = true;
            }
        } catch (Exception e) {
        }
        return hasBar;
    }

    /**
     * Uses the application context's metrics, so it needs no Context argument.
     */
    public static DisplayMetrics getDisplayMetrics(){
       return App.getContext().getResources().getDisplayMetrics();
    }

    /**
     * 得到年份
     *
     * @return
     */
    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        return year;
    }

    /**
     * 获取当前月
     *
     * @return
     */
    public static String getMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. Single digits are padded, so March gives
        // "03".
        String month = (calendar.get(Calendar.MONTH) + 1) + "";
        if (month.length() == 1) {
            month = "0" + month;
        }
        return month;
    }

    /**
     * 得到当前天
     *
     * @return
     */
    public static String getDay() {
        Calendar calendar = Calendar.getInstance();
        String day = (calendar.get(Calendar.DAY_OF_MONTH)) + "";
        // Pads single-digit days, so the 7th gives "07".
        if (day.length() == 1) {
            day = "0" + day;
        }
        return day;
    }


    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        String toDay = "";
        // Builds year-MM-dd form. Each part reads its own Calendar, so a call that spans midnight
        // could mix values from two days.
        toDay = getYear() + "-" + getMonth() + "-" + getDay();
        return toDay;
    }
    /**
     * 获取指定范围的随机数
     * @param min
     * @param max
     * @return
     */
    public static int getNum(int min,int max){
        int num = 0;

        if(max>min) {
            // Returns a value from min up to max - 1, excluding max. For example, min 3 and max 5
            // give nextInt(2) + 3, which is 3 or 4. When max <= min it returns 0 instead of
            // throwing.
            num = new Random().nextInt(max-min)+min;
        }
        return num;
    }
}
