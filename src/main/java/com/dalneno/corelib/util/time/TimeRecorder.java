/*
 * Stores the last time of a named event in "video_paper_times" and tells whether that time lies
 * within a given interval of now; callers pair isWithinInterval with recordTime.
 */
package com.dalneno.corelib.util.time;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.base.UiThreadPoster;

/**
 * 记录某事件的时间，判断距上次记录是否在间隔内
 */
public class TimeRecorder {

    private static SharedPreferences prefs() {
        return UiThreadPoster.getContext().getSharedPreferences("video_paper_times", Context.MODE_PRIVATE);
    }

    public static boolean isWithinInterval(long intervalMs, String key) {
        long last = prefs().getLong(key, 0);
        // A stored 0 means never recorded and is never within the interval; a time recorded 3000
        // ms ago with a 5000 ms interval gives true, and a clock moved back makes the difference
        // negative, which also counts as within.
        return last > 0 && System.currentTimeMillis() - last < intervalMs;
    }

    public static void recordTime(String key) {
        prefs().edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
