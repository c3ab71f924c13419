package com.ralrazo.scenelib.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.scenelib.common.MsgKind;

/**
 * 实景模块的本机设置（SharedPreferences "scene_prefs"）。
 */
public class PrefsHelper {

    private static PrefsHelper instance;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("scene_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    /** 用户的实景会话缓存（JSON），没有时为null */
    public String getCache(Context context, long uid) {
        return prefs.getString("KEY_CACHE_" + uid, null);
    }

    public void setCache(long uid, String cache) {
        prefs.edit().putString("KEY_CACHE_" + uid, cache).apply();
    }

    /** 用户在实景服务器上的令牌，没有时为null */
    public String getUserKey(Context context, long uid) {
        return prefs.getString("KEY_USER_KEY_" + uid, null);
    }

    public void setUserKey(long uid, String key) {
        prefs.edit().putString("KEY_USER_KEY_" + uid, key).apply();
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** 城市最新一条实景的时间（秒） */
    public void setLatestSceneTime(String cityCode, long time) {
        prefs.edit().putString("KEY_SCENE_TIME_" + cityCode, String.valueOf(time)).apply();
    }

    /** 城市实景最后看到的时间（秒），没有时为"0" */
    public String getSceneSaveTime(String cityCode) {
        return prefs.getString("KEY_SCENE_TIME_" + cityCode, "0");
    }

    /** 服务器时间（秒） */
    public String getServerTime(Context context, long uid) {
        return prefs.getString("KEY_SERVER_TIME_" + uid, null);
    }

    public void setServerTime(long uid, String time) {
        prefs.edit().putString("KEY_SERVER_TIME_" + uid, time).apply();
    }

    /** 查询消息数所用的校验码，即用户的令牌 */
    public String getCheckCode(Context context, long uid) {
        return getUserKey(context, uid);
    }

    /** 某类消息已读到的最后一条id，没有时为"0" */
    public String getLastMsgId(long uid, MsgKind.MsgType type) {
        return prefs.getString(String.format("KEY_LAST_MSG_ID_%d_%s", uid, type.name()), "0");
    }

    public void setLastMsgId(long uid, MsgKind.MsgType type, String id) {
        prefs.edit().putString(String.format("KEY_LAST_MSG_ID_%d_%s", uid, type.name()), id).apply();
    }

    /** 某类消息的未读数，没有时为"0" */
    public String getMsgNums(long uid, MsgKind.MsgType type) {
        return prefs.getString(String.format("KEY_MSG_COUNT_ID_%d_%s", uid, type.name()), "0");
    }

    public void setMsgNums(long uid, MsgKind.MsgType type, int count) {
        prefs.edit().putString(String.format("KEY_MSG_COUNT_ID_%d_%s", uid, type.name()), String.valueOf(count)).apply();
    }
}
