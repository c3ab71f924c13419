/*
 * Counts plays per video in the private preference file "video_paper_plays", keyed by resId.
 */
package com.dalneno.corelib.video.record;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录每个视频的播放次数
 */
public class PlayRecorder {
    public static void recordPlay(Context context, String resId, String path) {
        SharedPreferences prefs = context.getSharedPreferences("video_paper_plays", Context.MODE_PRIVATE);
        // A missing key starts at 0, so the first recorded play stores 1.
        prefs.edit().putInt(resId, prefs.getInt(resId, 0) + 1).apply();
    }
}
