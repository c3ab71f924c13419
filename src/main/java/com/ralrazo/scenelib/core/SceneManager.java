package com.ralrazo.scenelib.core;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.data.PrefsHelper;
import com.ralrazo.scenelib.util.TimeFormatter;

/**
 * 实景模块的启动：应用启动时恢复登录用户的实景会话（令牌、消息数、服务器时间）。
 */
public class SceneManager {

    private static SceneManager instance;
    private final Context context;

    private SceneManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SceneManager getInstance(Context context) {
        if (instance == null) {
            instance = new SceneManager(context);
        }
        return instance;
    }

    public void init(Context context) {
        LoginHelper.init(context);
        long uid = LoginHelper.getUserId();
        if (uid <= 0) {
            return;
        }
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        String cache = prefs.getCache(context, uid);
        if (!TextUtils.isEmpty(cache)) {
            TimeFormatter.getInstance().restoreCache(cache);
        }
        String key = prefs.getUserKey(context, uid);
        if (!TextUtils.isEmpty(key)) {
            TimeFormatter.getInstance().setToken(key);
        }
        String serverTime = prefs.getServerTime(context, uid);
        if (!TextUtils.isEmpty(serverTime)) {
            TimeFormatter.getInstance().setServerTime(serverTime);
        }
    }
}
