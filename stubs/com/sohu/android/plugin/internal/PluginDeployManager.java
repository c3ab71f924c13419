// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin.internal), which no package
// registry serves: asks the update server (PluginHttpClient, /api/client/sdkupgrade.go) which
// plugin files to use, and has the newer ones downloaded.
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

import java.util.ArrayList;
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

    /** One instance per plugin manager (a new manager, as in a new test, gets a new one). */
    public static synchronized PluginDeployManager getInstance(Context context) {
        Context app = SHPluginMananger.sharedInstance(context).getAppContext();
        if (instance == null || instance.context != app) {
            instance = new PluginDeployManager(app);
        }
        return instance;
    }

    /**
     * Asks for one plugin and deploys what the server answers. When the answer holds no file for
     * it, or the request fails, the plugin's loader learns that the plugin is not available.
     */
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
                    SHPluginMananger.sharedInstance(context).loadPlugin(name).onDeployFailed();
                }
            }
        });
    }

    /**
     * Sends the names with their installed version codes ([{"pluginName":..,"verCode":..}]);
     * the listener gets null when the request fails.
     */
    public void requestPluginInfos(List<String> names, final SHPluginMananger.LoadPluginInfoListener listener) {
        JSONArray plugins = new JSONArray();
        try {
            for (String name : names) {
                JSONObject obj = new JSONObject();
                obj.put("pluginName", name);
                obj.put("verCode", installedVersion(name));
                plugins.put(obj);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PluginHttpClient.defaultClient().getAllPluginUpdateInfo(context, plugins,
                new BaseHttpClient.HttpSuccessCallBack<PluginHttpClient.PluginUpdateInfo[]>() {
                    @Override
                    public void onResponse(String url, PluginHttpClient.PluginUpdateInfo[] result) {
                        listener.onPluginInfoLoaded((PluginDeployInfo[]) result);
                    }
                }, new BaseHttpClient.HttpErrorCallBack() {
                    @Override
                    public void onException(String url, Exception e) {
                        listener.onPluginInfoLoaded(null);
                    }
                });
    }

    /**
     * A rollback entry drops the installed file (a built-in copy stays usable). Any other entry
     * newer than the installed version, or not yet installed, is downloaded; with checkNet set,
     * only when its netType is 0 (any network) or the current network type.
     */
    public void deployPlugins(PluginDeployInfo[] deployInfo, boolean checkNet) {
        int netType = NetWorkUtils.getNetWorkType(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (PluginDeployInfo info : deployInfo) {
            if (info.depends != null) {
                deployPlugins((PluginDeployInfo[]) info.depends, checkNet);
            }
            SHPluginLoader loader = SHPluginMananger.sharedInstance(context).loadPlugin(info.pluginName);
            if (info.rollback != 0) {
                loader.emptyUUID();
                continue;
            }
            if (loader.isInstalled() && info.versionCode <= installedVersion(info.pluginName)) {
                continue;
            }
            if (checkNet && info.netType != 0 && info.netType != netType) {
                continue;
            }
            Bundle extras = new Bundle();
            extras.putString("pluginName", info.pluginName);
            extras.putString("url", info.url);
            extras.putString("md5", info.md5);
            extras.putInt("verCode", info.versionCode);
            DownloadManager.getDownloadManager(context).download(new DownloadManager.DownloadRequest(extras));
        }
    }

    public void checkUpdateNow() {
        SHPluginMananger manager = SHPluginMananger.sharedInstance(context);
        Set<String> names = new LinkedHashSet<String>(manager.getAllPlugins());
        names.addAll(manager.getLoadedPlugins());
        if (names.isEmpty()) {
            return;
        }
        requestPluginInfos(new ArrayList<String>(names), new SHPluginMananger.LoadPluginInfoListener() {
            @Override
            public void onPluginInfoLoaded(PluginDeployInfo[] deployInfo) {
                if (deployInfo != null) {
                    deployPlugins(deployInfo, true);
                }
            }
        });
    }

    public void checkUpdateDelayed(long delayMillis) {
        handler.removeCallbacks(checkUpdateTask);
        handler.postDelayed(checkUpdateTask, delayMillis);
    }

    private int installedVersion(String name) {
        String ver = KVManager.getValueFromThisApp(context, name + ".verCode");
        return TextUtils.isEmpty(ver) ? 0 : Integer.parseInt(ver);
    }
}
