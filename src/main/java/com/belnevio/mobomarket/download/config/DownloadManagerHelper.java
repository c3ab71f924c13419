/*
 * Registers, at most once per process, a receiver for connectivity changes that passes every
 * change to DownloadTaskService.resumeDownloadsOnNetwork.
 */
package com.belnevio.mobomarket.download.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.belnevio.mobomarket.download.flow.DownloadTaskService;

/**
 * 启动下载管理:监听网络变化,网络恢复时继续等待网络的下载
 */
public class DownloadManagerHelper {

	/**
	 * Set only after registration; read and written under the class lock through synchronized
	 * start.
	 */
	private static boolean started = false;

	public static synchronized void start() {
		// Without an application context nothing is registered and started stays false, so a call
		// after DownloadManager2.init can still register.
		if (started || DownloadGlobals.appContext == null) {
			return;
		}
		DownloadGlobals.appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				DownloadTaskService.resumeDownloadsOnNetwork(context);
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		started = true;
	}

	public static boolean isStarted() {
		return started;
	}
}
