/*
 * Hosts the download engine in an Android service, with static flags that report its state to
 * callers. onCreate runs its setup in a fixed order: it resolves the storage root, initialises the
 * flow helper, then initialises, starts and restores the shared DownloadScheduler, attaches a
 * queue listener and starts DownloadManagerHelper. Only if every step completes does it set
 * running. Each start command resumes downloads once Wi-Fi is back, if waitingForNetwork is set,
 * and restarts DownloadManagerHelper if it has stopped. onDestroy stops and releases the scheduler
 * and clears the flags.
 */
package com.belnevio.mobomarket.download.flow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.Accessibility.util.LockTipLauncher;
import com.belnevio.mobomarket.download.config.DownloadGlobals;
import com.belnevio.mobomarket.download.config.DownloadManagerHelper;
import com.belnevio.mobomarket.download.config.DownloadPaths;
import com.belnevio.mobomarket.download.task.DownloadPathResolver;
import com.belnevio.mobomarket.download.task.DownloadQueueListener;
import com.belnevio.mobomarket.download.task.DownloadScheduler;
import com.belnevio.mobomarket.download.task.DownloadStorage;
import com.belnevio.mobomarket.download.log.DownloadLog;
import com.belnevio.mobomarket.download.log.DownloadLogger;
import com.nd.calendar.common.net.NetworkUtils;

public class DownloadTaskService extends Service {

	/**
	 * Static so isRunning can be read without a service instance; set true only at the end of a
	 * successful onCreate and false in onDestroy.
	 */
	private static boolean running = false;

	private static boolean waitingForNetwork = false;

	private static boolean initialized = false;

	private static boolean startPending = false;

	private String tag = DownloadTaskService.class.getSimpleName();

	private String startSuccessAction = "download_service_start_success";

	public static boolean isRunning() {
		return running;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		if (DownloadLog.debug) {
			DownloadLogger.info(this.tag, "创建DownloadTaskService服务");
		}

		// Assigned before the try block, so the global context is set even when a later setup step
		// throws.
		DownloadGlobals.appContext = getApplicationContext();

		try {
			DownloadStorage.rootPath = DownloadPathResolver.resolve(this);

			DownloadFlowHelper.init(this, DownloadPaths.downloadDir);

			DownloadScheduler.getInstance().init();
			DownloadScheduler.getInstance().start();

			DownloadScheduler.getInstance().restoreTasks();

			DownloadScheduler.getInstance().addListener(new DownloadQueueListener());

			DownloadManagerHelper.start();

			// Sent only when every setup step succeeded. A failure skips it, and running then
			// stays false.
			sendBroadcast(new Intent(this.startSuccessAction));
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions are printed and uploaded but not rethrown, so the service stays alive
			// with running left false.
			CrabSDK.uploadException(e);
			return;
		}

		running = true;
	}

	public void onStart(Intent intent, int startId) {

		// Wi-Fi only: on any other network the flag stays set and the check repeats on the next
		// start command.
		if ((waitingForNetwork) && (NetworkUtils.isWifiConnected(getApplicationContext()))) {
			waitingForNetwork = false;
			resumeDownloadsOnNetwork(getApplicationContext());
		}

		// Also covers an onCreate that threw before it reached DownloadManagerHelper.start.
		if (!DownloadManagerHelper.isStarted()) {
			DownloadManagerHelper.start();
		}
		startPending = false;
	}

	public static void resumeDownloadsOnNetwork(Context context) {

		if (NetworkUtils.isWifiConnected(context))
			DownloadScheduler.getInstance().resumeAll();
		else
			NetworkUtils.isMobileConnected(context);
	}

	public void onRebind(Intent intent) {
		super.onRebind(intent);
		if (DownloadLog.debug) {
			DownloadLogger.info(this.tag, "重新绑定了DownloadTaskService服务");
		}
	}

	/**
	 * The scheduler is stopped before it is released, and the static flags are reset so a later
	 * onCreate starts from a clean state.
	 */
	public void onDestroy() {
		DownloadScheduler.getInstance().stop();
		DownloadScheduler.getInstance().release();
		if (DownloadLog.debug) {
			DownloadLogger.info(this.tag, "DownloadTaskService服务已关闭");
		}
		running = false;
		initialized = false;
		super.onDestroy();
	}

	public static void startServiceSafely(Context context) {
		// The service is started only from the main process, whose name equals the package name;
		// calls from any other process do nothing.
		String name = LockTipLauncher.getProcessName(context);
		if ((context.getPackageName().equals(name)) && (context != null))
			try {
				context.startService(new Intent(context, DownloadTaskService.class));
			} catch (Exception e) {
				e.printStackTrace();
				CrabSDK.uploadException(e);
			}
	}

}
