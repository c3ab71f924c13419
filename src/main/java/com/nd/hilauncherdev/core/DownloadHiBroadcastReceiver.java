package com.nd.hilauncherdev.core;

import android.content.BroadcastReceiver;

/**
 * 下载模块内部使用的广播接收者
 */
public abstract class DownloadHiBroadcastReceiver extends BroadcastReceiver {
}
