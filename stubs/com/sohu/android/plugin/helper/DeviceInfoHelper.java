// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves: a device id made once and kept in the host's preferences.
package com.sohu.android.plugin.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceInfoHelper {

    private static DeviceInfoHelper instance;

    private final String id;

    private DeviceInfoHelper(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("steamer_device", Context.MODE_PRIVATE);
        String saved = prefs.getString("sid", null);
        if (saved == null) {
            saved = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("sid", saved).apply();
        }
        id = saved;
    }

    public static synchronized DeviceInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public String getId() {
        return id;
    }
}
