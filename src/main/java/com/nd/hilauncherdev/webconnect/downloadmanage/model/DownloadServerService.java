/*
 * Static hooks for the download service; notifyState forwards each task state change to
 * downloadModel and drops it while none is set.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

/**
 * 下载服务的全局设置
 */
public class DownloadServerService {
    public static String stateAction;
    public static String stateHandlerClassName;
    public static DownloadModel downloadModel;

    static void notifyState(android.content.Context context, BaseDownloadInfo info) {
        if (downloadModel != null) {
            downloadModel.onStateChanged(context, info);
        }
    }
}
