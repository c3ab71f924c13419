/*
 * Reports whether Wi-Fi is switched on, going through the application context and returning false
 * when the Wi-Fi service is absent.
 */
package com.dalneno.corelib.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtil {
    public static boolean isEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }
}
