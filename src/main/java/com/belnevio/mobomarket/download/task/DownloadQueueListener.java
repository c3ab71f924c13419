/*
 * Queue listener whose callbacks DownloadScheduler posts to the main thread. On completion it
 * shows a toast, broadcasts the path of a matching .txt file when one exists in DownloadPaths.dir,
 * and opens the system installer for .apk files. It does nothing without
 * DownloadGlobals.appContext.
 */
package com.belnevio.mobomarket.download.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belnevio.mobomarket.download.config.DownloadGlobals;
import com.belnevio.mobomarket.download.config.DownloadPaths;

import java.io.File;

/**
 * 下载队列的监听(在主线程回调)。下载完成时提示,安装包打开安装界面;
 * 下载目录里有同名的.txt附属文件时,把它作为"filepath"发给主界面的下载完成广播
 */
public class DownloadQueueListener {

	static final String ACTION_APP_DOWNLOADED = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.app.downloaded";

	public void onTaskStart(DownloadTask task) {
	}

	public void onTaskCompleted(DownloadTask task) {
		Context context = DownloadGlobals.appContext;
		// Without a context there is no toast, broadcast or install.
		if (context == null) {
			return;
		}
		File file = new File(task.savePath);
		Toast.makeText(context, file.getName() + " 下载完成", Toast.LENGTH_SHORT).show();

		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The name without its last extension, plus .txt: app.apk gives app.txt, while a name with
		// no dot, or a dot only in front such as .cfg, keeps its whole name (.cfg.txt). It is
		// looked up in DownloadPaths.dir, not next to the downloaded file.
		File txt = new File(DownloadPaths.dir, (dot > 0 ? name.substring(0, dot) : name) + ".txt");
		if (txt.exists()) {
			Intent intent = new Intent(ACTION_APP_DOWNLOADED);
			intent.putExtra("filepath", txt.getAbsolutePath());
			context.sendBroadcast(intent);
		}

		// Case-insensitive, so APP.APK also opens the installer.
		if (name.toLowerCase().endsWith(".apk")) {
			try {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Needed because the context is the application context, not an activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
			} catch (Exception e) {
				// A failure to open the installer is printed and ignored; the downloaded file
				// stays.
				e.printStackTrace();
			}
		}
	}

	public void onTaskFailed(DownloadTask task) {
		Context context = DownloadGlobals.appContext;
		if (context != null) {
			Toast.makeText(context, new File(task.savePath).getName() + " 下载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
