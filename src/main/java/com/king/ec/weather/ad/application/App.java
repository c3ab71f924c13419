/*
 * Runs once per process before any activity. It stores the application context statically for code
 * that has no context of its own, such as SharedPreUtils, and then starts the ad SDK with the app
 * id.
 */
package com.king.ec.weather.ad.application;

import android.app.Application;
import android.content.Context;

import com.king.ec.weather.ad.util.Constants;
import com.qq.e.comm.managers.GDTADManager;

/**
 * 程序入口：保存全局 Context，初始化广点通广告 SDK
 */
public class App extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        GDTADManager.getInstance().initWith(this, Constants.TencentAppId);
    }

    public static Context getContext() {
        return sContext;
    }
}
