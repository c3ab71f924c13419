/*
 * Keeps set-once boolean tags in the private preference file "video_paper_tags"; once put, a tag
 * stays set, since nothing here clears it.
 */
package com.dalneno.corelib.util.tag;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.base.UiThreadPoster;

/**
 * 一次性标记（如引导是否已显示）
 */
public class TagStore {

    /**
     * UiThreadPoster must already hold a context, because it is dereferenced here without a null
     * check.
     */
    private static SharedPreferences prefs() {
        return UiThreadPoster.getContext().getSharedPreferences("video_paper_tags", Context.MODE_PRIVATE);
    }

    public static boolean contains(String tag) {
        return prefs().getBoolean(tag, false);
    }

    public static void put(String tag) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate contains call sees it.
        prefs().edit().putBoolean(tag, true).apply();
    }
}
