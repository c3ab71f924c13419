/*
 * Callback for a download task's state change; DefaultDownloadModel sends it as a broadcast.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

/**
 * 下载状态变化的通知方式
 */
public interface DownloadModel {
    void onStateChanged(Context context, BaseDownloadInfo info);
}
