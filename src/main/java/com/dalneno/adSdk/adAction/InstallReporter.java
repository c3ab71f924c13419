/*
 * Follows an ad app from download to install, through static maps shared by two broadcast
 * receivers. onStartDownloadApk records both tracking lists under the DownloadManager id and
 * registers the receivers once. When the download finishes successfully, the download URLs are
 * reported and the APK's package name takes over the install URLs; when that package is later
 * installed, they are reported. All map access is synchronized on InstallReporter.class, while
 * reports are sent outside the lock.
 */
package com.dalneno.adSdk.adAction;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.dalneno.adSdk.request.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 跟踪广告应用的下载与安装:系统下载完成时上报下载监测地址,该应用安装后上报安装监测地址
 */
public class InstallReporter {

    /** 下载编号 -> 下载完成监测地址 */
    private static final Map<Long, ArrayList<String>> downloadTracks = new HashMap<Long, ArrayList<String>>();

    /** 下载编号 -> 安装完成监测地址 */
    private static final Map<Long, ArrayList<String>> installTracks = new HashMap<Long, ArrayList<String>>();

    /** 包名 -> 安装完成监测地址 */
    private static final Map<String, ArrayList<String>> packageTracks = new HashMap<String, ArrayList<String>>();

    /**
     * Guards against registering the receivers more than once; it stays true for the life of the
     * process.
     */
    private static boolean registered = false;

    public static synchronized void onStartDownloadApk(Context context, long downloadId,
                                                       ArrayList<String> dsUrls, ArrayList<String> isUrls) {
        downloadTracks.put(downloadId, dsUrls);
        installTracks.put(downloadId, isUrls);
        if (!registered) {
            registered = true;
            // Registering on the application context keeps the receivers alive after the activity
            // that started the download is gone.
            Context app = context.getApplicationContext();
            app.registerReceiver(new DownloadCompleteReceiver(),
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // PACKAGE_ADDED broadcasts carry a "package:" URI, so the filter must name that scheme
            // or they never match.
            filter.addDataScheme("package");
            app.registerReceiver(new PackageAddedReceiver(), filter);
        }
    }

    private static class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an id gives -1, which is not in the map and is ignored like
            // downloads started elsewhere.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            ArrayList<String> dsUrls;
            ArrayList<String> isUrls;
            synchronized (InstallReporter.class) {
                if (!downloadTracks.containsKey(id)) {
                    return;
                }
                // Both entries are removed before the status is known, so a failed download drops
                // its install URLs, and a repeated broadcast for the same id reports nothing.
                dsUrls = downloadTracks.remove(id);
                isUrls = installTracks.remove(id);
            }
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
            if (c == null) {
                return;
            }
            try {
                // Only a successful download is reported; any other status, or no row for the id,
                // ends here with nothing sent.
                if (!c.moveToFirst() || c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        != DownloadManager.STATUS_SUCCESSFUL) {
                    return;
                }
                RequestManager.getInstance().report(dsUrls);
                String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (uri != null) {
                    // The APK is parsed from its local file to learn the package name that the
                    // later install broadcast will carry.
                    PackageInfo info = context.getPackageManager().getPackageArchiveInfo(Uri.parse(uri).getPath(), 0);
                    if (info != null) {
                        synchronized (InstallReporter.class) {
                            packageTracks.put(info.packageName, isUrls);
                        }
                    }
                }
            } finally {
                c.close();
            }
        }
    }

    private static class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() == null) {
                return;
            }
            ArrayList<String> isUrls;
            synchronized (InstallReporter.class) {
                // The data URI looks like "package:com.example.app", and its scheme-specific part
                // is the package name; removing the entry means a later reinstall reports nothing.
                isUrls = packageTracks.remove(intent.getData().getSchemeSpecificPart());
            }
            RequestManager.getInstance().report(isUrls);
        }
    }
}
