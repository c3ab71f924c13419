/*
 * Logs events by id with an optional label. The one-argument report passes a null label.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;
import android.util.Log;

/**
 * 事件上报。没有统计服务时只写日志。
 */
public class EventReporter {

    private static EventReportHandler handler;

    public static void setHandler(EventReportHandler h) {
        handler = h;
    }

    public static void report(Context context, int eventId) {
        report(context, eventId, null);
    }

    public static void report(Context context, int eventId, String label) {
        // A null label adds nothing. Event 7 with label "x" logs "event 7 x", and without a label
        // it logs just "event 7".
        Log.d("EventReporter", "event " + eventId + (label == null ? "" : " " + label));
    }
}
