/*
 * A started Service that takes download commands by Intent. It sends them to DownloadTaskManager,
 * or to SilentDownloadManager when the isSilent23G extra is true. The constructor fills the shared
 * DownloadServerService statics, creates the download model and loads the saved downloads into the
 * static downloadInfos map. Normal add, resume and cancel read and update that map by
 * identification. onCreate registers package and connectivity receivers, and network changes are
 * passed to the recorder and silent manager. onDestroy unregisters them and clears the static
 * state, so the next instance reloads everything in its constructor.
 */
package com.video.felink.videopaper.plugin.dowload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.dalneno.corelib.base.UiThreadPoster;
import com.nd.hilauncherdev.core.DownloadHiBroadcastReceiver;
import com.nd.hilauncherdev.core.FileHelper;
import com.nd.hilauncherdev.kit.download.DownloadStateHandler;
import com.nd.hilauncherdev.kit.file.TempFileNames;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DefaultDownloadModel;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadFileCleaner;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadInfoStore;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadModel;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadRecorder;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadServerService;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadTaskManager;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.SilentDownloadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginDownloadServerService extends Service {

    private final String logTag = "DownloadServerService";

    /**
     * Static, though set through the instance method setDownloadStateAction.
     */
    public static String downloadStateAction = null;
    /**
     * Keyed by getIdentification; null before the first constructor runs and again after
     * onDestroy.
     */
    public static Map<String, BaseDownloadInfo> downloadInfos = null;

    /**
     * Shared by every instance; built once by initDownloadModel and dropped in onDestroy.
     */
    static DownloadModel downloadModel = null;
    static String downloadModelClassName = null;

    private Context appContext;
    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver networkReceiver;
    private boolean running = false;
    private ExecutorService executor;
    /**
     * A name leaves this set when a package with that name is installed.
     */
    private Set<String> pendingPackages = new HashSet<String>();

    public PluginDownloadServerService() {
        try {
            // The unreachable throw lets the try block keep its RemoteException catch, which Java
            // rejects for a checked exception the body can never throw.
            if (false) {
                throw (RemoteException) null;
            }
            // Sets the state action, model and state handler class name on the library's
            // DownloadServerService statics before this service's own statics are filled.
            DownloadServerService.stateAction = "com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE";
            DownloadServerService.downloadModel = new DefaultDownloadModel();
            DownloadServerService.stateHandlerClassName = DownloadStateHandler.class.getName();
            initDownloadModel(DefaultDownloadModel.class.getName());

            // Only the first call with a null map loads the store and initializes the recorder and
            // silent manager.
            initDownloadCache(DownloadStateHandler.class.getName());

            setDownloadStateAction("com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE");
        } catch (RemoteException e) {
             e.printStackTrace();
        }



    }

    /**
     * 增加一个下载任务
     */
    public boolean addDownload(BaseDownloadInfo mDownloadInfo) {

        // A null info, a missing identification, or a null or empty URL returns false before any
        // state changes.
        if (!isValidDownload(mDownloadInfo)) {
            return false;
        }

        // For the three listed states the failed state is cleared on the passed object before it
        // is queued again.
        if (mDownloadInfo.getState() == 15
                || mDownloadInfo.getState() == 18
                || mDownloadInfo.getState() == 19) {
            mDownloadInfo.clearFailedState();
        }

        // An entry already tracked under the same identification replaces the passed object, so
        // the task runs on the stored instance.
        BaseDownloadInfo down = findDownload(mDownloadInfo);
        if (down != null) {
            mDownloadInfo = down;
        } else {
            // Only a new download gets a start time and a record, and is prepared, before it is
            // queued.
            mDownloadInfo.setStartTime(getApplicationContext(), java.lang.System
                    .currentTimeMillis());

            DownloadRecorder.record(mDownloadInfo);

            mDownloadInfo.prepare(getApplicationContext());
        }

        Intent intent = new Intent(
                "com.nd.android.pandahome2.downloadmanager.ADD_NEW");
        // The broadcast goes out for every valid add, before the task manager call and whatever
        // its result.
        sendBroadcast(intent);

        boolean yes = DownloadTaskManager.addTask(getApplicationContext(), mDownloadInfo);
        // Only a new download the task manager accepted is stored; for example, resuming id "a"
        // reaches here with down set, so the map is not written again.
        if (yes && down == null) {
            downloadInfos.put(mDownloadInfo.getIdentification(), mDownloadInfo);
        }
        return yes;
    }

    private BaseDownloadInfo findDownload(BaseDownloadInfo mDownloadInfo) {
        return downloadInfos.get(mDownloadInfo.getIdentification());
    }

    private boolean isValidDownload(BaseDownloadInfo mDownloadInfo) {
        return mDownloadInfo != null && mDownloadInfo.getIdentification() != null
                && mDownloadInfo.getDownloadUrl() != null && !mDownloadInfo.getDownloadUrl().equals("");

    }

    /**
     * 增加一个下载任务，静默
     *
     * @return 是否增加成功
     */
    public boolean addSilentDownload(final BaseDownloadInfo mDownloadInfo, boolean isSilent) {

        if (!isValidDownload(mDownloadInfo)) {
            return false;
        }

        // Does not touch downloadInfos; buildDownloadInfo already stored a new silent download.
        return SilentDownloadManager.addTask(getApplicationContext(), mDownloadInfo, isSilent);

    }

    /**
     * 暂停任务
     */
    public void pauseDownloadSilently(String identification, boolean isSilent) {
        // onStartCommand always passes true, so these silent operations act on every call from
        // there.
        if (isSilent) {
            SilentDownloadManager.pauseTask(identification, true);
        }
    }

    /**
     * 恢复任务
     */
    public void resumeDownloadSilently(String identification, boolean isSilent) {
        if (isSilent) {
            SilentDownloadManager.resumeTask(getApplicationContext(), identification);
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownloadSilently(String identification, boolean isSilent) {
        if (isSilent) {
            SilentDownloadManager.cancelTask(getApplicationContext(), identification);
        }
    }

    /**
     * 暂停任务
     */
    public boolean pauseDownload(String identification) {
        // Leaves downloadInfos unchanged, so a paused download can still be resumed by
        // identification.
        return DownloadTaskManager.pauseTask(identification);
    }

    /**
     * 恢复任务
     */
    public boolean resumeDownload(String identification) {
        BaseDownloadInfo mDownloadInfo = downloadInfos.get(identification);
        // Only a tracked identification can resume; an unknown one returns false without reaching
        // the task manager.
        if (mDownloadInfo == null) {
            return false;
        }
        return addDownload(mDownloadInfo);
    }

    /**
     * 取消下载
     */
    public boolean cancelDownload(String identification) {
        boolean yes = false;
        try {
            yes = DownloadTaskManager.cancelTask(getApplicationContext(), identification);
            // Cleanup happens only after the task manager confirms the cancel.
            if (yes) {
                BaseDownloadInfo mDownloadInfo = downloadInfos
                        .remove(identification);
                if (mDownloadInfo != null) {
                    // Any state other than 3 deletes the saved file; the temporary file, built as
                    // saved path plus the temp suffix for the saved name, is deleted in every
                    // case.
                    if (mDownloadInfo.getState() != 3) {
                        FileHelper.deleteFile(mDownloadInfo.getSavedPath());
                    }
                    FileHelper.deleteFile(mDownloadInfo.getSavedPath()
                            + TempFileNames.getTempSuffix(mDownloadInfo.getSavedName()));

                    mDownloadInfo.reset();

                    // For file states 1 and 3 the cleaner also removes the downloaded file, using
                    // appContext set in onCreate.
                    if (mDownloadInfo.getFileState() == 1
                            || mDownloadInfo.getFileState() == 3) {
                        DownloadFileCleaner.deleteDownloadedFile(appContext,
                                mDownloadInfo.getIdentification(),
                                mDownloadInfo.getDownloadUrl());
                    }

                }

            }

        } catch (Exception e) {
             // Exceptions are printed and swallowed, so true can be returned even when a cleanup
             // step threw.
             e.printStackTrace();
        }

        return yes;
    }

    private BaseDownloadInfo buildDownloadInfo(Intent intent) {
        String identification = intent.getStringExtra("identification");
        // Missing extras give fileType 0, null strings and a null additionInfo.
        int fileType = intent.getIntExtra("fileType", 0);
        String downloadUrl = intent.getStringExtra("downloadUrl");
        String title = intent.getStringExtra("title");
        String savedDir = intent.getStringExtra("savedDir");
        String savedName = intent.getStringExtra("savedName");
        String iconPath = intent.getStringExtra("iconPath");
        boolean isNoNotification = intent.getBooleanExtra("isNoNotification",
                false);
        HashMap<String, String> additionInfo = (HashMap<String, String>) intent
                .getSerializableExtra("additionInfo");

        BaseDownloadInfo mDownloadInfo = new BaseDownloadInfo(identification,
                fileType, downloadUrl, title, savedDir, savedName, iconPath);

        mDownloadInfo.setAdditionInfo(additionInfo);

        String packageName = intent.getStringExtra("packageName");
        if (packageName != null && !"".equals(packageName)) {
            mDownloadInfo.setPackageName(packageName);
        }

        // resId is set only when the extra is present and not -1; packageName only when non-empty.
        int resID = intent.getIntExtra("resId", -1);
        if (resID != -1) {
            mDownloadInfo.setResId(resID);
        }

        if (isNoNotification) {
            mDownloadInfo.disableNotification();
        }

        // Only a silent download is kept here; addDownload keeps a new one itself once it has
        // prepared and started it.
        if (downloadInfos != null && identification != null && intent.getBooleanExtra("isSilent23G", false)
                && !downloadInfos.containsKey(identification)) {
            downloadInfos.put(identification, mDownloadInfo);
        }

        return mDownloadInfo;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // A null intent, as on a sticky restart, does nothing.
            if (intent != null) {

                // isSilent23G picks the manager; within each branch, an operation other than
                // pause, continue or cancel, or none at all, is treated as a new download.
                if (!intent.getBooleanExtra("isSilent23G", false)) {
                    String operation = intent.getStringExtra("operation");
                    String identification = intent
                            .getStringExtra("identification");

                    if ("pause".equals(operation)) {// 暂停

                        pauseDownload(identification);

                    } else if ("continue".equals(operation)) {// 继续

                        resumeDownload(identification);

                    } else if ("cancel".equals(operation)) {// 取消

                        cancelDownload(identification);
                    } else {
                        BaseDownloadInfo mDownloadInfo = buildDownloadInfo(intent);
                        addDownload(mDownloadInfo);
                    }
                } else {
                    String operation = intent.getStringExtra("operation");
                    String identification = intent
                            .getStringExtra("identification");

                    if ("pause".equals(operation)) {// 暂停

                        pauseDownloadSilently(identification, true);

                    } else if ("continue".equals(operation)) {// 继续

                        resumeDownloadSilently(identification, true);

                    } else if ("cancel".equals(operation)) {// 取消

                        cancelDownloadSilently(identification, true);
                    } else {
                        BaseDownloadInfo mDownloadInfo = buildDownloadInfo(intent);
                        addSilentDownload(mDownloadInfo, true);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returns the Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    public void initDownloadModel(String classname) {

        // Because the field is static, only the first instance builds the model; a class that
        // cannot be loaded or built leaves it null after printing the error.
        if (downloadModel != null) {
            return;
        }

        try {
            Class<?> cls = Class.forName(classname);
            downloadModel = (DownloadModel) cls.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initDownloadCache(String classname) {
        // Despite the field's name, the constructor stores the state handler class name here.
        this.downloadModelClassName = classname;
        if (downloadInfos == null) {

            // The constructor calls this before the Service is attached to a context, so
            // UiThreadPoster's context is used instead of getApplicationContext.
            downloadInfos = DownloadInfoStore.loadAll(UiThreadPoster.getContext());
            DownloadRecorder.init(UiThreadPoster.getContext());
            SilentDownloadManager.init(UiThreadPoster.getContext());
        }

    }

    public void setDownloadStateAction(String action) {
        this.downloadStateAction = action;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = UiThreadPoster.getContext();
        // Each onCreate builds a fresh single-thread executor.
        executor = Executors.newFixedThreadPool(1);
        running = true;
        try {
            if (packageReceiver == null) {
                packageReceiver = new PackageChangeReceiver();
                IntentFilter pkgFilter = new IntentFilter(
                        Intent.ACTION_PACKAGE_ADDED);
                pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // Package broadcasts carry a package: URI, so without this scheme the filter would
                // match none of them.
                pkgFilter.addDataScheme("package");
                this.registerReceiver(packageReceiver, pkgFilter);
            }
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver();
                IntentFilter networkFilter = new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION);
                this.registerReceiver(networkReceiver, networkFilter);
            }

        } catch (Exception ex) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (packageReceiver != null) {
                unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }

            if (networkReceiver != null) {

                unregisterReceiver(networkReceiver);

                networkReceiver = null;
            }

        } catch (Exception e) {
        }

        // Clearing the shared map here makes the next constructor reload it from
        // DownloadInfoStore.
        if (downloadInfos != null) {
            downloadInfos.clear();
            downloadInfos = null;
        }
        running = false;

        downloadModelClassName = null;
        downloadModel = null;
    }

    private class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For a package: URI the scheme-specific part is the package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
            if (packageName == null || action == null) {
                return;
            }

            // Removal broadcasts are received but ignored.
            if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
                if (pendingPackages != null) {
                    pendingPackages.remove(packageName);
                }
            }
        }

    }

    private class NetworkChangeReceiver extends
            DownloadHiBroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            // Both managers get the same context so they can re-check their tasks for the new
            // network.
            DownloadRecorder.onNetworkChanged(UiThreadPoster.getContext());
            SilentDownloadManager.onNetworkChanged(UiThreadPoster.getContext());

        }

    }

}
