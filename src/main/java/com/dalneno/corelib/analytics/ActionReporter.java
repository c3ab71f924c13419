/*
 * Collects marks in one shared buffer across calls. report logs a value together with the marks
 * gathered since the last clear, and clear empties them.
 */
package com.dalneno.corelib.analytics;

import android.util.Log;

/**
 * 记录一次播放过程中的动作标记
 */
public class ActionReporter {

    private static final StringBuilder marks = new StringBuilder();

    public static void report(String value) {
        Log.d("ActionReporter", "report " + value + " marks " + marks);
    }

    public static void mark(String value) {
        marks.append(value);
    }

    public static void clear() {
        marks.setLength(0);
    }
}
