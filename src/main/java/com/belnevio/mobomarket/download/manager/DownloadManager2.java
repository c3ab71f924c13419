/*
 * Entry point for downloads: init records the application context, resolves the storage root and
 * download directory, and asks DownloadTaskService to start. download builds a DownloadTask whose
 * save path comes from DownloadFlowHelper and hands it to the DownloadScheduler singleton. Results
 * reach the caller's listener and the scheduler's queue listeners on the main thread.
 */
package com.belnevio.mobomarket.download.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.belnevio.mobomarket.download.config.DownloadGlobals;
import com.belnevio.mobomarket.download.flow.DownloadFlowHelper;
import com.belnevio.mobomarket.download.flow.DownloadTaskService;
import com.belnevio.mobomarket.download.task.DownloadPathResolver;
import com.belnevio.mobomarket.download.task.DownloadScheduler;
import com.belnevio.mobomarket.download.task.DownloadStorage;
import com.belnevio.mobomarket.download.task.DownloadTask;

/**
 * 应用内下载的入口:文件下载到下载目录(DownloadPaths),由下载服务的调度器执行
 */
public class DownloadManager2 {

	/**
	 * 单个下载的结果,在主线程回调
	 */
	public interface DownloadListener {
		/**
		 * Called once the file has been renamed into place.
		 */
		void onSuccess();

		/**
		 * Called only for a download that ended as failed; a task left waiting for a network gets
		 * neither call.
		 */
		void onFailure();
	}

	/**
	 * 设置下载模块的上下文和目录,并启动下载服务
	 */
	public static void init(Context context) {
		// The application context is kept rather than the one passed in, since it outlives any
		// screen.
		DownloadGlobals.appContext = context.getApplicationContext();
		// resolve also points DownloadPaths at the download folder under the root, which
		// getSavePath falls back on.
		DownloadStorage.rootPath = DownloadPathResolver.resolve(context);
		DownloadTaskService.startServiceSafely(context.getApplicationContext());
	}

	/**
	 * 下载地址指向的文件
	 *
	 * @param showDialog 为true且context是界面时先询问是否下载
	 */
	public static void download(final String url, final Context context, boolean showDialog) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The dialog needs a live activity; for any other context or a finishing activity the
		// download starts at once. Cancel does nothing.
		if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
			new AlertDialog.Builder(context)
					.setTitle("下载")
					.setMessage("确定要下载吗？")
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							start(url, context, null);
						}
					})
					.setNegativeButton("取消", null)
					.show();
		} else {
			start(url, context, null);
		}
	}

	/**
	 * 下载地址指向的文件,结束时回调listener
	 */
	public static void download(String url, Context context, DownloadListener listener) {
		// An empty address fails at once, before anything is queued.
		if (TextUtils.isEmpty(url)) {
			listener.onFailure();
			return;
		}
		start(url, context, listener);
	}

	private static void start(String url, Context context, DownloadListener listener) {
		// Lazy init for callers that never called init, so the directory is resolved before
		// getSavePath reads it.
		if (DownloadGlobals.appContext == null) {
			init(context);
		}
		DownloadScheduler scheduler = DownloadScheduler.getInstance();
		// init opens the task record before addTask so the new task is saved; start does nothing
		// more once the worker exists.
		scheduler.init();
		scheduler.start();
		// addTask returns false while a task for the same address is unfinished, so a second
		// request shows 正在下载 instead of downloading again.
		if (scheduler.addTask(new DownloadTask(url, DownloadFlowHelper.getSavePath(url), listener))) {
			Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
		}
	}
}
