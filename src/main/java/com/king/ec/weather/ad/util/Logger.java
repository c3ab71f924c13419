/*
 * Sends a label and message to Android's error-level log, but only while the static isDebug flag
 * is true.
 */
package com.king.ec.weather.ad.util;

import android.util.Log;

public class Logger {

    private static boolean isDebug = true;

    public static void outPut(String label, String value) {
        if (isDebug) {
            Log.e(label, value);
        }
    }
}
