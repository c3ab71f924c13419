// Stand-in for the Tencent GDT (广点通 / 优量汇) ad SDK: SDK start-up. Only the members the King weather program calls.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Remembers the app id; the stand-in contacts no ad server. */
    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }
}
