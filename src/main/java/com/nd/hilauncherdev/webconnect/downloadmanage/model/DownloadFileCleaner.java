/*
 * Removes the DownloadRecorder entry for an identification; no file on disk is touched here.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

/**
 * 清除已下载文件的记录
 */
public class DownloadFileCleaner {
    public static void deleteDownloadedFile(Context context, String identification, String downloadUrl) {
        DownloadRecorder.remove(identification);
    }
}
