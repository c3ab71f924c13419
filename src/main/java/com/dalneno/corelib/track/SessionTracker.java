/*
 * Records a session playback step by writing the value to the debug log.
 */
package com.dalneno.corelib.track;

import android.util.Log;

/**
 * 会话内的播放轨迹
 */
public class SessionTracker {
    public static void track(String value) {
        Log.d("SessionTracker", "track " + value);
    }
}
