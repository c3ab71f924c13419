// Stand-in for the Baidu CUID library (com.baidu.android.bba.common.util, not served by any registry).
// Only the member that NdAnalytics calls. The id is derived from this device's ANDROID_ID.
package com.baidu.android.bba.common.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public final class CommonParam {

    private CommonParam() {
    }

    public static String getCUID(Context context) throws Exception {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
