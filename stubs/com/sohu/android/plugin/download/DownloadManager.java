// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin.download), which no package
// registry serves: downloads a plugin file on a background thread, checks its MD5 and installs
// it through SHPluginMananger.installPlugin.
package com.sohu.android.plugin.download;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.android.plugin.utils.LogUploadHelper;
import com.sohu.android.plugin.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class DownloadManager {

    /** One plugin file to fetch: extras "pluginName", "url", "md5" and "verCode". */
    public static class DownloadRequest {
        final String pluginName;
        final String url;
        final String md5;
        final int versionCode;

        public DownloadRequest(Bundle extras) {
            pluginName = extras.getString("pluginName");
            url = extras.getString("url");
            md5 = extras.getString("md5");
            versionCode = extras.getInt("verCode");
        }
    }

    private static DownloadManager instance;

    private final Context context;
    private final Set<String> running = new HashSet<String>();

    private DownloadManager(Context context) {
        this.context = context;
    }

    /** One instance per plugin manager (a new manager, as in a new test, gets a new one). */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        Context app = SHPluginMananger.sharedInstance(context).getAppContext();
        if (instance == null || instance.context != app) {
            instance = new DownloadManager(app);
        }
        return instance;
    }

    public void download(final DownloadRequest request) {
        if (TextUtils.isEmpty(request.pluginName) || TextUtils.isEmpty(request.url)) {
            return;
        }
        synchronized (running) {
            if (!running.add(request.pluginName)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SHPluginLoader loader = SHPluginMananger.sharedInstance(context).loadPlugin(request.pluginName);
                int oldVer = loader.getPluginInfo().versionCode;
                File tmp = new File(context.getCacheDir(), request.pluginName + ".download");
                try {
                    fetch(request.url, tmp);
                    if (!TextUtils.isEmpty(request.md5) && !request.md5.equalsIgnoreCase(MD5Utils.md5File(tmp))) {
                        throw new IOException("md5 mismatch");
                    }
                    loader.setInstalledVersion(request.versionCode);
                    InputStream in = new FileInputStream(tmp);
                    try {
                        SHPluginMananger.sharedInstance(context).installPlugin(request.pluginName, in);
                    } finally {
                        in.close();
                    }
                    LogUploadHelper.uploadPluginUpdateLog(context, request.pluginName, oldVer, request.versionCode);
                } catch (Exception e) {
                    LogUploadHelper.uploadPluginUpdateFailedInfo(context, request.pluginName, oldVer,
                            request.versionCode, String.valueOf(e.getMessage()));
                    loader.onDeployFailed();
                } finally {
                    tmp.delete();
                    synchronized (running) {
                        running.remove(request.pluginName);
                    }
                }
            }
        }, "STeamer-download").start();
    }

    private static void fetch(String url, File dest) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
