// Stand-in for Sohu's STeamer log collector (com.sohu.android.plugin.log), which no package
// registry serves. The stand-in writes each log line to the Android log; nothing is uploaded.
package com.sohu.android.plugin.log.collector.api;

import android.content.Context;
import android.util.Log;

public class LogInstance {

    private static LogInstance instance;

    private final LogCollect logCollect = new LogCollect();

    public static synchronized LogInstance getLogInstance(Context context) {
        if (instance == null) {
            instance = new LogInstance();
        }
        return instance;
    }

    public LogCollect getLogCollect() {
        return logCollect;
    }

    public static class LogCollect {
        public void addLogAndPostNow(int collectType, String content) {
            Log.i("STeamerLog", collectType + " " + content);
        }
    }
}
