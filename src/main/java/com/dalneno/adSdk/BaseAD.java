/*
 * Runs one ad request for subclasses: they check permissions and network, record the start time,
 * fetch the ad configuration into adConfig and then call onAdConfigRequestSuccess. That method
 * queues the configured items and tries them in order through the subclass's loadAd until one is
 * taken. A main-thread Handler caps the whole process at LOAD_AD_TIMEOUT measured from
 * adLoadStartTime; subclasses remove its message once an ad shows.
 */
package com.dalneno.adSdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalneno.adSdk.request.RequestResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 广告基类：广告配置请求成功后，按配置顺序逐个尝试加载广告，整个过程有超时限制
 */
public abstract class BaseAD {

    /**
     * 从开始加载到广告展示的最长时间(毫秒)
     */
    private static final long LOAD_AD_TIMEOUT = 5000;

    protected AdListener userAdListener;

    /**
     * Set true only by the timeout handler, so subclasses can tell a late load result from one
     * still in time.
     */
    protected boolean loadAdTimeout = false;

    /**
     * 待尝试的广告数据队列
     */
    protected Queue<Object> adQueue = new LinkedList<Object>();

    protected RequestResult adConfig;

    /**
     * Must hold the time the load began, in System.currentTimeMillis() milliseconds, before
     * onAdConfigRequestSuccess runs, because the remaining timeout is measured from it.
     */
    protected long adLoadStartTime;

    protected List<AdPlatform> adPlatforms = new ArrayList<AdPlatform>();

    /**
     * 超时后标记超时并通知使用方;广告展示时移除消息
     */
    protected Handler loadAdTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            loadAdTimeout = true;
            if (userAdListener != null) {
                userAdListener.onAdFailed("load ad time out");
            }
        }
    };

    /**
     * 广告需要的运行时权限:读取设备信息(请求广告)与写外部存储(下载广告应用)
     */
    private static final String[] AD_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 检查广告需要的权限,Android 6.0以下安装时已授予
     */
    protected boolean processPermission(Activity activity, AdListener adListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : AD_PERMISSIONS) {
                // Stops at the first missing permission and reports only that one, so
                // READ_PHONE_STATE is named before WRITE_EXTERNAL_STORAGE.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    adListener.onAdFailed("no permission: " + permission);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检查网络是否可用
     */
    protected boolean checkNetwork(Activity activity, AdListener adListener) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            adListener.onAdFailed("network unavailable");
            return false;
        }
        return true;
    }

    /**
     * 广告配置请求成功:广告数据入队,开始超时计时,加载第一个能加载的广告
     */
    protected void onAdConfigRequestSuccess() {
        adQueue.clear();
        adQueue.addAll(adConfig.itemsList);
        // Removing any pending message first keeps only one timeout running, even when the
        // configuration arrives twice.
        loadAdTimeoutHandler.removeMessages(0);
        // For example, if loading began 1200 ms ago the timeout fires in 3800 ms; if 6000 ms have
        // passed the delay is clamped to 0 and it fires on the next main-loop turn.
        long remain = LOAD_AD_TIMEOUT - (System.currentTimeMillis() - adLoadStartTime);
        loadAdTimeoutHandler.sendEmptyMessageDelayed(0, Math.max(remain, 0));
        while (adQueue.size() != 0) {
            // Items are tried in configuration order and each is removed as it is tried; the first
            // one loadAd accepts ends the loop, and the rest stay queued.
            if (loadAd(adQueue.poll())) {
                return;
            }
        }
        // No item was accepted, so the timer is cancelled before the failure is reported, and the
        // listener gets one failure rather than two.
        loadAdTimeoutHandler.removeMessages(0);
        userAdListener.onAdFailed("no ad can be loaded");
    }

    /**
     * 加载一个广告
     *
     * @return 有平台能处理这个广告时返回true
     */
    protected abstract boolean loadAd(Object adItem);
}
