/*
 * Reads network state, telephony and Android ids, screen facts and navigation-bar presence, and
 * also saves bitmaps. The id getters return "" instead of null or an exception, so getCuid can
 * always join them. The network helpers share getActiveNetwork, which returns null when there is
 * no connectivity service or no active network.
 */
package com.dalneno.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 网络状态与设备标识
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 移动网络且接入点名称含 "wap" 时为WAP网络。
     */
    public static boolean isWapNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // For mobile networks the extra info is the access point name; it can be null.
        String apn = info.getExtraInfo();
        return apn != null && apn.toLowerCase().contains("wap");
    }

    /**
     * 取不到（无权限或无电话功能）时为空串。
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws a SecurityException without the phone-state permission; the catch
            // below maps that to "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备ID：ANDROID_ID，取不到时为空串。
     */
    public static String getDuid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 用户设备ID：IMEI与ANDROID_ID的摘要，大写。
     */
    public static String getCuid(Context context) {
        // The two ids are joined before hashing, so the result is 32 uppercase hex characters. It
        // changes if either id changes or the permission is granted later.
        return DigestUtil.digest(getImei(context) + getDuid(context)).toUpperCase();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 屏幕 {宽, 高}（像素）。
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 是否有屏幕上的虚拟导航栏。
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, and the code then falls
        // back to the menu-key check.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        // A device with no permanent menu key is assumed to show an on-screen navigation bar.
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /**
     * 让 View 用软件层绘制（其 onDraw 用 clipPath 裁剪，硬件加速下不可靠）。
     */
    public static void bindView(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 把图片以 PNG 保存为 dir/fileName，目录不存在时创建。
     */
    public static boolean saveBitmap(String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        // Returns false only if the directory is missing and cannot be created; an existing
        // directory is reused.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream replaces any existing file with the same name.
            out = new FileOutputStream(new File(folder, fileName));
            // The quality argument has no effect for PNG, which is lossless. compress returns
            // false if the bitmap could not be written.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
