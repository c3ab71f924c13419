/*
 * Builds plugin statistics records as ampersand-separated key=value text and passes them to the
 * log collector for immediate upload. Every record starts with the common device and app fields
 * from buildCommonParams, followed by the event fields. Both upgrade helpers format their fields
 * and use collect type 1.
 */
package com.sohu.android.plugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.helper.DeviceInfoHelper;
import com.sohu.android.plugin.keyvalue.KVManager;
import com.sohu.android.plugin.log.collector.api.LogInstance;

public class LogUploadHelper {


    /**
     * Example: plugin "demo" moving from version 3 to 4 adds
     * Type=steamer&statType=upgrade&objType=demo&old-v=3&new-v=4 after the common fields.
     */
    @SuppressLint("DefaultLocale")
    public static void uploadPluginUpdateLog(Context context, String pluginName, int oldVer, int newVer) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.format("Type=steamer&statType=upgrade&objType=%s&old-v=%d&new-v=%d",
                pluginName, oldVer, newVer));
        uploadLog(context, pluginName, 1, buffer.toString());
    }

    /**
     * Same layout as the success record, but with statType upgrade-f and the message appended last
     * as errMsg.
     */
    public static void uploadPluginUpdateFailedInfo(Context context, String pluginName, int oldVer, int newVer, String message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.format("Type=steamer&statType=upgrade-f&objType=%s&old-v=%d&new-v=%d&errMsg=%s",
                pluginName, oldVer, newVer, message));
        uploadLog(context, pluginName, 1, buffer.toString());
    }

    /**
     * The common block comes first, then a single '&' and the caller's content, so appendContent
     * is expected without a leading '&'.
     */
    public static void uploadLog(Context context, String pluginName, int collectType, String appendContent) {
        StringBuffer buffer = buildCommonParams(context, pluginName);
        buffer.append("&").append(appendContent);
        LogInstance.getLogInstance(context).getLogCollect().addLogAndPostNow(collectType, buffer.toString());
    }

    private static StringBuffer buildCommonParams(Context context, String pluginName) {
        StringBuffer sb = new StringBuffer();
        // c is read from this app's key-value store under the plugin name plus a fixed suffix.
        // sdk-v is always the constant 32.
        sb.append("c=").append(KVManager.getValueFromThisApp(context, pluginName + ".STeamerId"));
        sb.append("&p=").append("a");
        sb.append("&id=").append(DeviceInfoHelper.getInstance(context).getId());
        sb.append("&cid=").append(STeamerConfiguration.getInstance().getClientID());
        sb.append("&sdk-v=").append(32);
        sb.append("&v=").append(getAppVersionName(context));
        sb.append("&channel=").append(STeamerConfiguration.getInstance().getChannelID());
        int netType = NetWorkUtils.getNetWorkType((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));


        // Only network types 1 to 4 produce a net field; any other value leaves the key out.
        if (netType == 1) {
            sb.append("&net=").append("wifi");
        } else if (netType == 2) {
            sb.append("&net=").append("2g");
        } else if (netType == 3) {
            sb.append("&net=").append("3g");
        }else if (netType == 4) {
            sb.append("&net=").append("4g");
        }

        // u is sent only when the manifest push id is non-zero, so a missing key or a failed
        // lookup omits it.
        if (getPushPid(context) != 0) {
            sb.append("&u=").append(getPushPid(context));
        }

        sb.append("&t=").append(System.currentTimeMillis());

        return sb;
    }

    private static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Bundle.getInt yields 0 when the meta-data key is absent, and any exception also ends in 0.
     */
    private static int getPushPid(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                return info.metaData.getInt("SOHUPUSH_PID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
