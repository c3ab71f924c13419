/*
 * Supplies the product id, channel, app version and URL encoding used when building report
 * parameters. The product id is process-wide static state set once by setProductId. The channel
 * and version are read fresh from the package manager on every call and fall back to "" when
 * missing.
 */
package com.dalneno.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 上报用的应用与设备信息
 */
public class DeviceInfo {

    /** AndroidManifest中 application 的 meta-data 名，值为渠道号 */
    private static final String CHANNEL_META_KEY = "CHANNEL";

    /**
     * 0 until setProductId is called; it is not persisted.
     */
    private static int productId;

    /**
     * 产品编号，即SDK初始化时传入的appId。
     */
    public static void setProductId(int id) {
        productId = id;
    }

    public static int getProductId(Context context) {
        // The context parameter is not used; the value comes only from the static field.
        return productId;
    }

    /**
     * URL编码（UTF-8），null 编码为空串。
     */
    public static String encode(String value) throws UnsupportedEncodingException {
        // Form-style encoding, so a space becomes "+".
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * 渠道号，未配置时为空串。
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_META_KEY) != null) {
                // String.valueOf also handles values the manifest parser stored as numbers, for
                // example 1001 becomes "1001".
                return String.valueOf(info.metaData.get(CHANNEL_META_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 发行版本：应用的versionName。
     */
    public static String getDivideVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
