/*
 * Puts a Wi-Fi gate in front of DownloadTaskManager: silent tasks added off Wi-Fi are parked in
 * waiting and started by onNetworkChanged when Wi-Fi connects, while other tasks pass straight
 * through. tasks keeps every added info by identification and silentIds remembers which were
 * silent, so resumeTask re-adds each in its old mode. All three collections share the lock on
 * tasks.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 静默下载：只在 Wi-Fi 下进行，移动网络时排队，连上 Wi-Fi 后开始
 */
public class SilentDownloadManager {

    private static Context appContext;
    private static final Map<String, BaseDownloadInfo> tasks = new LinkedHashMap<>();
    private static final List<String> waiting = new ArrayList<>();
    private static final List<String> silentIds = new ArrayList<>();

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static boolean addTask(Context context, BaseDownloadInfo info, boolean isSilent) {
        synchronized (tasks) {
            tasks.put(info.getIdentification(), info);
            // Removing before the conditional add keeps each id listed at most once and lets a
            // later non-silent add clear the flag.
            silentIds.remove(info.getIdentification());
            if (isSilent) {
                silentIds.add(info.getIdentification());
            }
        }
        if (!isSilent || DownloadRecorder.isWifi(context)) {
            return DownloadTaskManager.addTask(context, info);
        }
        synchronized (tasks) {
            // The contains check keeps an id queued at most once however often it is added.
            if (!waiting.contains(info.getIdentification())) {
                waiting.add(info.getIdentification());
            }
        }
        // True here means queued, not started; DownloadTaskManager has not seen the task yet.
        return true;
    }

    public static void pauseTask(String identification, boolean isSilent) {
        synchronized (tasks) {
            // Dropping the id from waiting keeps a paused task from starting on the next Wi-Fi
            // event.
            waiting.remove(identification);
        }
        DownloadTaskManager.pauseTask(identification);
    }

    public static void resumeTask(Context context, String identification) {
        BaseDownloadInfo info;
        boolean isSilent;
        synchronized (tasks) {
            info = tasks.get(identification);
            isSilent = silentIds.contains(identification);
        }
        if (info != null) {
            addTask(context, info, isSilent);
        }
    }

    public static void cancelTask(Context context, String identification) {
        synchronized (tasks) {
            waiting.remove(identification);
            tasks.remove(identification);
            silentIds.remove(identification);
        }
        DownloadTaskManager.cancelTask(context, identification);
    }

    /**
     * 连上 Wi-Fi 时开始排队中的任务
     */
    public static void onNetworkChanged(Context context) {
        if (context == null || !DownloadRecorder.isWifi(context)) {
            return;
        }
        List<BaseDownloadInfo> start = new ArrayList<>();
        synchronized (tasks) {
            for (String id : waiting) {
                BaseDownloadInfo info = tasks.get(id);
                if (info != null) {
                    start.add(info);
                }
            }
            // The whole queue is drained; ids cancelled meanwhile are skipped, and the rest start
            // in queue order after the lock is released.
            waiting.clear();
        }
        for (BaseDownloadInfo info : start) {
            DownloadTaskManager.addTask(context, info);
        }
    }
}
