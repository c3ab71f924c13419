/*
 * Implements DownloadModel by broadcasting each state change as an Intent with the action
 * DownloadServerService.stateAction, carrying identification, state, progress and the saved path.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;
import android.content.Intent;

/**
 * 以广播（DownloadServerService.stateAction）通知下载状态：
 * extras identification、state、progress、filepath
 */
public class DefaultDownloadModel implements DownloadModel {

    @Override
    public void onStateChanged(Context context, BaseDownloadInfo info) {
        // With no context or no configured action, nothing is sent.
        if (context == null || DownloadServerService.stateAction == null) {
            return;
        }
        Intent intent = new Intent(DownloadServerService.stateAction);
        intent.putExtra("identification", info.getIdentification());
        intent.putExtra("state", info.getState());
        intent.putExtra("progress", info.getProgress());
        intent.putExtra("filepath", info.getSavedPath());
        context.sendBroadcast(intent);
    }
}
