package com.ralrazo.scenelib.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.utils.image.ImageDisplayOptions;
import com.ralrazo.utils.image.ImageLoader;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 实景模块的会话状态（令牌、消息数、正在上传的列表）与时间、错误提示、头像等小工具。
 */
public class TimeFormatter {

    private static final long DOUBLE_CLICK_INTERVAL = 800;

    private static TimeFormatter instance;
    private static long lastClickTime;
    private static long lastBlockTime;

    private String token;
    private int messageCount;
    /** 服务器时间与本机时间之差（毫秒） */
    private long serverTimeOffset;
    private final List<Uploading> uploadings = new ArrayList<Uploading>();

    public static synchronized TimeFormatter getInstance() {
        if (instance == null) {
            instance = new TimeFormatter();
        }
        return instance;
    }

    // ---- 会话 ----

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int count) {
        messageCount = count;
    }

    public int getMsgCount() {
        return getMessageCount();
    }

    public void setMsgCount(int count) {
        setMessageCount(count);
    }

    public int getUnreadCount() {
        return getMessageCount();
    }

    /**
     * serverTime 为服务器的秒数。
     */
    public void setServerTime(String serverTime) {
        try {
            serverTimeOffset = Long.parseLong(serverTime.trim()) * 1000L - System.currentTimeMillis();
        } catch (NumberFormatException e) {
            serverTimeOffset = 0;
        }
    }

    /**
     * 恢复保存的会话（JSON：token、msg_cnt）。
     */
    public void restoreCache(String cache) {
        try {
            JSONObject json = new JSONObject(cache);
            token = json.optString("token", token);
            messageCount = json.optInt("msg_cnt", messageCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 正在上传（含排队）的实景 */
    public List<Uploading> getUploadings() {
        return uploadings;
    }

    public List<Uploading> getUploadingList() {
        return uploadings;
    }

    /**
     * 删除一条待上传（或失败）的实景。
     */
    public void deleteUploading(Context context, Uploading info) {
        synchronized (uploadings) {
            uploadings.remove(info);
        }
        SceneRepository.getInstance().removeFailedUpload(context, info);
    }

    // ---- 静态工具 ----

    /** 连续点击间隔过短时为true */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        lastClickTime = now;
        return interval >= 0 && interval < DOUBLE_CLICK_INTERVAL;
    }

    /** 操作过于频繁时为true（与点击分别计时） */
    public static synchronized boolean isBlocked() {
        long now = System.currentTimeMillis();
        long interval = now - lastBlockTime;
        lastBlockTime = now;
        return interval >= 0 && interval < DOUBLE_CLICK_INTERVAL;
    }

    public static boolean isCurrentUser(Context context, long uid) {
        return uid > 0 && (uid == LoginHelper.getUserId() || uid == LoginHelper.getSecondaryUserId());
    }

    /**
     * 发布时间：1分钟内“刚刚”，1小时内“N分钟前”，当天“N小时前”，昨天“昨天 HH:mm”，今年“M月d日”，更早“yyyy年M月d日”。
     */
    public static String format(long ms) {
        long now = System.currentTimeMillis() + getInstance().serverTimeOffset;
        long diff = now - ms;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return (diff / (60 * 1000L)) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(ms);
        if (isSameDay(today, time)) {
            return (diff / (60 * 60 * 1000L)) + "小时前";
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(today, time)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(ms));
        }
        if (today.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(ms));
        }
        return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date(ms));
    }

    /** 年月日时分 */
    public static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    /** 下拉刷新的“最后更新”标签 */
    public static String formatUpdateTime(long ms) {
        return "最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 按错误码提示：资源id的错误码显示该字符串，否则显示服务器返回的 msg_info / message，都没有时显示通用错误。
     */
    public static void showError(Context context, int errorCode, String json) {
        if (context == null || errorCode == 0) {
            return;
        }
        String message = null;
        if (errorCode > 0x7f000000) {
            message = context.getString(errorCode);
        } else if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                message = obj.optString("msg_info", obj.optString("message", null));
            } catch (Exception e) {
                message = null;
            }
        }
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.scene_get_data_error);
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showError(Context context, int errorCode, StringBuilder json) {
        showError(context, errorCode, json == null ? null : json.toString());
    }

    public static void showErrorMessage(Context context, int errorCode, StringBuilder json) {
        showError(context, errorCode, json);
    }

    // ---- 头像 ----

    public static void loadAvatar(ImageView imageView, long uid) {
        loadAvatar(imageView, uid, new ImageDisplayOptions().setDefaultImage(R.drawable.scene_default_avater));
    }

    /**
     * 当前用户显示账号头像，其他用户显示实景服务器上的头像。
     */
    public static void loadAvatar(ImageView imageView, long uid, ImageDisplayOptions options) {
        if (uid > 0 && uid == LoginHelper.getUserId()) {
            LoginHelper.showAvatar(imageView.getContext(), imageView, options);
        } else {
            ImageLoader.with(imageView).options(options).load(SceneRepository.getAvatarUrl(uid)).into(imageView);
        }
    }

    public static void showUserAvatar(ImageView imageView, long uid, ImageDisplayOptions options) {
        loadAvatar(imageView, uid, options);
    }
}
