/*
 * One download: the address and save path are fixed, while the state and byte counts are written
 * by the scheduler's worker thread and read on others.
 */
package com.belnevio.mobomarket.download.task;

import com.belnevio.mobomarket.download.manager.DownloadManager2;

/**
 * 一个下载任务:地址、保存路径和状态
 */
public class DownloadTask {

	public static final int STATE_WAITING = 0;
	public static final int STATE_RUNNING = 1;
	/** 没有网络,等网络恢复后继续 */
	public static final int STATE_WAITING_NETWORK = 2;
	public static final int STATE_DONE = 3;
	public static final int STATE_FAILED = 4;

	public final String url;

	public final String savePath;

	/**
	 * Volatile because the worker and the threads calling DownloadScheduler change it without
	 * always holding one lock.
	 */
	public volatile int state = STATE_WAITING;

	/** 已下载的字节数与总字节数(未知时为-1) */
	public volatile long downloaded;
	public volatile long total = -1;

	/** 调用方的回调,可以为null */
	DownloadManager2.DownloadListener listener;

	public DownloadTask(String url, String savePath, DownloadManager2.DownloadListener listener) {
		this.url = url;
		this.savePath = savePath;
		this.listener = listener;
	}
}
