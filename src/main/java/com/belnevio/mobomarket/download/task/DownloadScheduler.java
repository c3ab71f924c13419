/*
 * A process-wide singleton that DownloadManager2 uses in the order init, start, addTask. The tasks
 * list, guarded by the object's lock, holds every unfinished task, and the SharedPreferences
 * record mirrors it until finish removes an entry. A single worker thread runs execute, which
 * moves a task from waiting to running and then to done, failed or waiting for network. Changes
 * that listeners need are posted to the main thread through notifyMain; stop and release leave the
 * record in place.
 */
package com.belnevio.mobomarket.download.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.belnevio.mobomarket.download.config.DownloadGlobals;
import com.belnevio.mobomarket.download.log.DownloadLog;
import com.belnevio.mobomarket.download.log.DownloadLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载调度:任务按加入顺序在一个后台线程上逐个下载(HTTP GET,先写入.tmp文件,完成后改名)。
 * 未完成的任务记在SharedPreferences里(地址 -> 保存路径),restoreTasks时重新加入队列;
 * 因没有网络中断的任务等待网络,resumeAll时重新加入队列
 */
public class DownloadScheduler {

	private static final String TAG = "DownloadScheduler";

	private static final String STORE_NAME = "mobomarket_download_tasks";

	/**
	 * Applies to connecting and to each read, so a transfer that stalls for 15 seconds fails.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	private static DownloadScheduler instance;

	/**
	 * Bound to the main looper, so callbacks run on the main thread whichever thread created the
	 * scheduler.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Copy-on-write so addListener can run while notifyMain iterates on the main thread.
	 */
	private final List<DownloadQueueListener> listeners = new CopyOnWriteArrayList<DownloadQueueListener>();

	/** 已加入且未结束的任务(等待、下载中或等待网络) */
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

	/**
	 * Null until init finds an application context; while null, tasks are neither saved nor
	 * restorable.
	 */
	private SharedPreferences store;

	/**
	 * Null while stopped; addTask then only queues in memory and start submits later.
	 */
	private ExecutorService executor;

	public static synchronized DownloadScheduler getInstance() {
		if (instance == null) {
			instance = new DownloadScheduler();
		}
		return instance;
	}

	public synchronized void init() {
		// Opened once; a call before DownloadGlobals.appContext is set leaves store null, and a
		// later call tries again.
		if (store == null && DownloadGlobals.appContext != null) {
			store = DownloadGlobals.appContext.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		}
	}

	public synchronized void start() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
			// Submits tasks added while there was no worker, and running tasks that stop put back
			// to waiting.
			for (DownloadTask task : tasks) {
				if (task.state == DownloadTask.STATE_WAITING) {
					submit(task);
				}
			}
		}
	}

	public synchronized void restoreTasks() {
		if (store == null) {
			return;
		}
		// Each entry maps an address to its save path; going through addTask skips addresses
		// already queued, and restored tasks have no callback.
		for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
			addTask(new DownloadTask(entry.getKey(), String.valueOf(entry.getValue()), null));
		}
	}

	public void addListener(DownloadQueueListener listener) {
		listeners.add(listener);
	}

	/**
	 * 加入任务。同一地址的任务未结束时不再加入
	 *
	 * @return 是否加入了
	 */
	public synchronized boolean addTask(DownloadTask task) {
		// Duplicates are judged by address alone, so a second request with another save path is
		// still refused.
		for (DownloadTask t : tasks) {
			if (t.url.equals(task.url)) {
				return false;
			}
		}
		tasks.add(task);
		if (store != null) {
			// Saved before submission, so a download cut off midway still has its entry for
			// restoreTasks.
			store.edit().putString(task.url, task.savePath).apply();
		}
		if (executor != null) {
			submit(task);
		}
		return true;
	}

	/**
	 * 等待网络的任务重新开始
	 */
	public synchronized void resumeAll() {
		for (DownloadTask task : tasks) {
			// Only tasks parked for the network are reset; with no worker they wait for start.
			if (task.state == DownloadTask.STATE_WAITING_NETWORK) {
				task.state = DownloadTask.STATE_WAITING;
				if (executor != null) {
					submit(task);
				}
			}
		}
	}

	/**
	 * 停止下载线程;未完成的任务留在记录里,下次restoreTasks时继续
	 */
	public synchronized void stop() {
		if (executor != null) {
			// shutdownNow interrupts the worker and drops queued runnables; the running download
			// notices the interrupt in its read loop or after it fails.
			executor.shutdownNow();
			executor = null;
		}
		for (DownloadTask task : tasks) {
			if (task.state == DownloadTask.STATE_RUNNING) {
				// Put back to waiting so the next start resubmits them; their saved entries stay.
				task.state = DownloadTask.STATE_WAITING;
			}
		}
	}

	public synchronized void release() {
		// Forgets listeners and in-memory tasks but not the worker or the saved record.
		listeners.clear();
		tasks.clear();
		store = null;
	}

	private void submit(final DownloadTask task) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// State is checked again on the worker, so a task submitted twice, finished, or
				// parked for the network in the meantime is not downloaded again.
				if (task.state == DownloadTask.STATE_WAITING) {
					execute(task);
				}
			}
		});
	}

	private void execute(final DownloadTask task) {
		task.state = DownloadTask.STATE_RUNNING;
		notifyMain(task);
		if (DownloadLog.debug) {
			DownloadLogger.info(TAG, "start " + task.url + " -> " + task.savePath);
		}
		File target = new File(task.savePath);
		File temp = new File(task.savePath + ".tmp");
		HttpURLConnection conn = null;
		try {
			// The parent folder is made for every download in case it is missing.
			target.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(task.url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			// Any status other than 200 becomes an IOException and goes through the same failure
			// path as a broken connection.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			// getContentLength gives -1 when the length is unknown, the same as DownloadTask's
			// default.
			task.total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((n = in.read(buf)) > 0) {
					// Checked for every chunk of up to 8 KB, so stop can end a download between
					// chunks.
					if (Thread.currentThread().isInterrupted()) {
						throw new IOException("download stopped");
					}
					out.write(buf, 0, n);
					task.downloaded += n;
				}
			} finally {
				out.close();
				in.close();
			}
			// An old file at the target is deleted first, because File.renameTo onto an existing
			// file fails on some platforms.
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("rename failed: " + temp);
			}
			finish(task, DownloadTask.STATE_DONE);
		} catch (IOException e) {
			if (DownloadLog.debug) {
				DownloadLogger.info(TAG, "fail " + task.url + ": " + e);
			}
			// The partial .tmp file is dropped and the count reset, so a retry always starts from
			// zero.
			temp.delete();
			task.downloaded = 0;
			// Interrupted by stop: the task stays in the list and the record, and no callback is
			// made.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			// The network is blamed only when none is connected now; the task then stays listed
			// and saved, with no callback, until resumeAll. A 404 while connected instead ends as
			// failed and calls onTaskFailed and onFailure.
			if (!isNetworkConnected()) {
				task.state = DownloadTask.STATE_WAITING_NETWORK;
			} else {
				finish(task, DownloadTask.STATE_FAILED);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Synchronized because the worker calls it while the main thread may be in addTask; removing
	 * the saved entry means a finished or failed task is never restored.
	 */
	private synchronized void finish(DownloadTask task, int state) {
		task.state = state;
		tasks.remove(task);
		if (store != null) {
			store.edit().remove(task.url).apply();
		}
		notifyMain(task);
	}

	private static boolean isNetworkConnected() {
		if (DownloadGlobals.appContext == null) {
			// With no context the network counts as connected, so failures become final.
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) DownloadGlobals.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 在主线程通知监听和任务自己的回调
	 */
	private void notifyMain(final DownloadTask task) {
		// Copied now, because the worker may change task.state before the posted runnable runs.
		final int state = task.state;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (DownloadQueueListener listener : listeners) {
					if (state == DownloadTask.STATE_RUNNING) {
						listener.onTaskStart(task);
					} else if (state == DownloadTask.STATE_DONE) {
						listener.onTaskCompleted(task);
					} else {
						// notifyMain is only called with running, done or failed, so this branch
						// is the failed case.
						listener.onTaskFailed(task);
					}
				}
				// The caller's own listener hears only the final outcome, not the start.
				if (task.listener != null) {
					if (state == DownloadTask.STATE_DONE) {
						task.listener.onSuccess();
					} else if (state == DownloadTask.STATE_FAILED) {
						task.listener.onFailure();
					}
				}
			}
		});
	}
}
