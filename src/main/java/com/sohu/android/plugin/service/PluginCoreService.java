/*
 * Runs plugin tasks requested by intent, each handled on the IntentService worker thread after
 * plugin bootstrap initialization. subAction 1 starts an update check: immediately when
 * extra.CHECKNOW is true, otherwise after 5000 ms. subAction 2 builds a download request from the
 * intent extras and starts it. Any other value, including a missing extra read as 0, only runs the
 * bootstrap.
 */
package com.sohu.android.plugin.service;

import android.app.IntentService;
import android.content.Intent;

import com.sohu.android.plugin.download.DownloadManager;
import com.sohu.android.plugin.internal.PluginBootstrap;
import com.sohu.android.plugin.internal.PluginDeployManager;

public final class PluginCoreService extends IntentService {

    public PluginCoreService() {
        super("PluginCoreService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PluginBootstrap.initialize(this);
        if (intent != null) {
            switch (intent.getIntExtra("subAction", 0)) {
                case 1:
                    PluginDeployManager pluginDeployManager = PluginDeployManager.getInstance(this);
                    if (intent.getBooleanExtra("extra.CHECKNOW", false)) {
                        pluginDeployManager.checkUpdateNow();
                    } else {
                        pluginDeployManager.checkUpdateDelayed(5000L);
                    }
                    // Called only to obtain the manager on the application context; the returned
                    // object is discarded.
                    DownloadManager.getDownloadManager(getApplicationContext());
                    break;
                case 2:
                    DownloadManager dm = DownloadManager.getDownloadManager(getApplicationContext());
                    DownloadManager.DownloadRequest dr = new DownloadManager.DownloadRequest(intent.getExtras());
                    dm.download(dr);
                    break;
            }
        }
    }
}
