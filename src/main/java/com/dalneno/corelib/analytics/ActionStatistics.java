/*
 * Reports page, action and video statistics by formatting the arguments into a debug log line
 * under one tag. reportVideo goes through report, so both produce the same line.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;
import android.util.Log;

/**
 * 行为统计（页面、动作、视频播放）。没有统计服务时只写日志。
 */
public class ActionStatistics {

    private static final String TAG = "ActionStatistics";
    /**
     * Static, so one handler is shared by the whole process, and setHandler replaces any earlier
     * one.
     */
    private static ActionStatisticsHandler handler;

    public static void setHandler(ActionStatisticsHandler h) {
        handler = h;
    }

    public static void report(Context context, int pageId, int positionId, int resId, int resType) {
        // Page and position are joined with a slash. Page 2, position 5, res 10, type 1 logs as
        // "report 2/5 res 10 type 1".
        Log.d(TAG, "report " + pageId + "/" + positionId + " res " + resId + " type " + resType);
    }

    public static void reportWithExtra(Context context, int pageId, int positionId, int resId, int resType, int extra) {
        Log.d(TAG, "report " + pageId + "/" + positionId + " res " + resId + " type " + resType + " extra " + extra);
    }

    public static void reportPackageInstalled(Context context, String packageName) {
        Log.d(TAG, "installed " + packageName);
    }

    public static void onPageStart(Context context, int pageId) {
        Log.d(TAG, "page start " + pageId);
    }

    public static void onPageEnd(Context context, int pageId) {
        Log.d(TAG, "page end " + pageId);
    }

    public static void reportAction(Context context, int actionId, int resId, int resType, int extra) {
        Log.d(TAG, "action " + actionId + " res " + resId + " type " + resType + " extra " + extra);
    }

    public static void reportVideo(Context context, int pageId, int positionId, int resId, int resType) {
        // Gives the same log line as report, so video and normal reports look alike in the log.
        report(context, pageId, positionId, resId, resType);
    }

    public static void reportPlayTime(Context context, int pageId, int positionId, int playTime, int resType) {
        // playTime is logged as given, with no unit conversion.
        Log.d(TAG, "play time " + pageId + "/" + positionId + " " + playTime + " type " + resType);
    }
}
