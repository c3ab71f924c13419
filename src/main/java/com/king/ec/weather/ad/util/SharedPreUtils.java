/*
 * Lazily opens one private preferences file and exposes int reads and writes on it. App.onCreate
 * must have run first, because the constructor takes its context from App.
 */
package com.king.ec.weather.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.king.ec.weather.ad.application.App;

/**
 * 保存简单的整数设置
 */
public class SharedPreUtils {

    private static final String NAME = "king_weather";
    private static SharedPreUtils sInstance;
    private SharedPreferences mPreferences;

    private SharedPreUtils() {
        mPreferences = App.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreUtils getInstance() {
        if (sInstance == null) {
            synchronized (SharedPreUtils.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreUtils();
                }
            }
        }
        return sInstance;
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but a getInt right after still sees the new
        // value from memory.
        mPreferences.edit().putInt(key, value).apply();
    }
}
