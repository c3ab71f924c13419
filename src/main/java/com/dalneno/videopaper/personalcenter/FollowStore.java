/*
 * Keeps followed authors in a private SharedPreferences file, one entry per user id with the name
 * as its value; an author counts as followed whenever the key exists. Writes use apply, so memory
 * updates at once and disk later.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地保存的已关注作者：用户 id -> 昵称
 */
public class FollowStore {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("video_paper_follows", Context.MODE_PRIVATE);
    }

    public static void follow(Context context, String userId, String name) {
        // A null name is stored as an empty string, and following the same id again overwrites the
        // name.
        prefs(context).edit().putString(userId, name == null ? "" : name).apply();
    }

    public static void unfollow(Context context, String userId) {
        prefs(context).edit().remove(userId).apply();
    }

    public static boolean isFollowed(Context context, String userId) {
        return prefs(context).contains(userId);
    }

    public static Map<String, String> getAll(Context context) {
        Map<String, String> all = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
            // String.valueOf turns any non-string value found in the same file into text.
            all.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return all;
    }
}
