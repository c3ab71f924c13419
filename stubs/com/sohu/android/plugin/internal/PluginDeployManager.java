// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin.internal), which no package
// registry serves: asks the update server (PluginHttpClient, /api/client/sdkupgrade.go) which
// plugin files to use, and downloads the newer ones.
package com.sohu.android.plugin.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.android.plugin.content.PluginDeployInfo;
import com.sohu.android.plugin.download.DownloadManager;
import com.sohu.android.plugin.keyvalue.KVManager;
import com.sohu.android.plugin.network.BaseHttpClient;
import com.sohu.android.plugin.network.PluginHttpClient;
import com.sohu.android.plugin.utils.NetWorkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PluginDeployManager {

    private static PluginDeployManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkUpdateTask = new Runnable() {
        @Override
        public void run() {
            checkUpdateNow();
        }
    };

    private PluginDeployManager(Context context) {
        this.context = context;
    }

    public static synchronized PluginDeployManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PluginDeployManager(app != null ? app : context);
        }
        return instance;
    }

    /** Asks for one plugin and deploys what the server answers; the loader learns a failure. */
    public void requestPlugin(final String name) {
        requestPluginInfos(Collections.singletonList(name), new SHPluginMananger.LoadPluginInfoListener() {
            @Override
            public void onPluginInfoLoaded(PluginDeployInfo[] deployInfo) {
                boolean found = false;
                if (deployInfo != null) {
                    for (PluginDeployInfo info : deployInfo) {
                        if (name.equals(info.pluginName) && info.rollback == 0 && !TextUtils.isEmpty(info.url)) {
                            found = true;
                        }
                    }
                    deployPlugins(deployInfo, false);
                }
                if (!found) {
                    SHPluginLoader loader = SHPluginMananger.sharedInstance(context).loadPlugin(name);
                    if (loader.isInstalled()) {
                        // already up to date
                        loader.install(null == null ? null : null);
                    }
                }
            }
        });
    }
}
