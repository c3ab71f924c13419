// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves: the device's ANDROID_ID, or the plugin host's own device id when there is none.
package com.sohu.android.plugin.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.sohu.android.plugin.helper.DeviceInfoHelper;

public class DeviceUUIDUtils {

    public static String getGUDID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return DeviceInfoHelper.getInstance(context).getId();
        }
        return androidId;
    }
}
