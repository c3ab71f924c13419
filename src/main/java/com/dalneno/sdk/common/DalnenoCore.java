/*
 * init hands the app number to DeviceInfo as the product id, and onAppStart raises a launch
 * counter and stores the launch time in the private "dalneno_core" preferences.
 */
package com.dalneno.sdk.common;

import android.content.Context;

import com.dalneno.common.util.DeviceInfo;

/**
 * SDK公共初始化：应用编号作为产品编号(PID)上报；应用启动只在本地记录（次数和最近一次时间）。
 */
public class DalnenoCore {

    private static final String PREFS_NAME = "dalneno_core";

    public static void init(Context context, int id, String key) {
        DeviceInfo.setProductId(id);
    }

    public static void onAppStart(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the count is on disk when this returns; the first launch
        // stores 1.
        prefs.edit().putInt("start_count", prefs.getInt("start_count", 0) + 1)
                .putLong("last_start", System.currentTimeMillis()).commit();
    }
}
