/*
 * Holds the current user id and the last recorded action as process-wide static strings.
 */
package com.dalneno.corelib.account;

import android.text.TextUtils;

/**
 * 视频 SDK 的账号记录：当前用户 id 与最近一次记录的动作
 */
public class AccountManager {

    private static String userId = "";
    private static String lastRecord = "";

    /**
     * Ignores null or empty input, so init("") after setUserId("u1") leaves "u1" in place.
     */
    public static void init(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            userId = uid;
        }
    }

    public static void record(String action) {
        lastRecord = action;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String uid) {
        // Unlike init, this method accepts "" and maps null to "", so it can clear the id.
        userId = uid == null ? "" : uid;
    }
}
