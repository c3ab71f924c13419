/*
 * Keeps an in-memory map of download records keyed by identification, filled from
 * DownloadInfoStore by init and written back in full after every record or remove. When
 * onNetworkChanged finds a connected network, each record whose state is STATE_FAILED_NETWORK has
 * its failed state cleared and is handed back to DownloadTaskManager.addTask. init has to run
 * first so that appContext is set before save writes anything.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录下载任务并保存；网络恢复时重新开始因网络失败的任务
 */
public class DownloadRecorder {

    private static Context appContext;
    private static final Map<String, BaseDownloadInfo> records = new HashMap<>();

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        synchronized (records) {
            records.putAll(DownloadInfoStore.loadAll(appContext));
        }
    }

    public static void record(BaseDownloadInfo info) {
        synchronized (records) {
            records.put(info.getIdentification(), info);
        }
        save();
    }

    public static BaseDownloadInfo remove(String identification) {
        BaseDownloadInfo info;
        synchronized (records) {
            info = records.remove(identification);
        }
        save();
        return info;
    }

    static void save() {
        Map<String, BaseDownloadInfo> copy;
        synchronized (records) {
            copy = new HashMap<>(records);
        }
        // The store call works on a snapshot taken under the lock, so other threads can record or
        // remove while the write is in progress.
        DownloadInfoStore.saveAll(appContext, copy);
    }

    public static void onNetworkChanged(Context context) {
        if (context == null || !isConnected(context)) {
            return;
        }
        // Only network failures are collected for retry; records that failed for server or IO
        // reasons stay as they are.
        List<BaseDownloadInfo> retry = new ArrayList<>();
        synchronized (records) {
            for (BaseDownloadInfo info : records.values()) {
                if (info.getState() == BaseDownloadInfo.STATE_FAILED_NETWORK) {
                    retry.add(info);
                }
            }
        }
        // Tasks are started from this separate list after the lock is released, since download
        // threads call record on the same map.
        for (BaseDownloadInfo info : retry) {
            info.clearFailedState();
            DownloadTaskManager.addTask(context, info);
        }
    }

    static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
