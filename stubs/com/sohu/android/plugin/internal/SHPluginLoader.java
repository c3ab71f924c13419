// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin.internal), which no package
// registry serves: the loader of one plugin.
// A plugin counts as present when it is built in (assets/SHPlugins/<name>) or when the file that
// the update server named has been downloaded into <STeamer dir>/<name>/deploy_plugin_v2.jar and
// given an install uuid. The stand-in cannot load plugin code from that file: the plugin's
// classes are linked into the host, so its class loader is the host's.
package com.sohu.android.plugin.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.android.plugin.content.PluginDeployInfo;
import com.sohu.android.plugin.keyvalue.KVManager;
import com.sohu.android.plugin.utils.STeamerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SHPluginLoader {

    public interface OnPluginInitCallback {
        void onPluginInited(SHPluginLoader loader, boolean suc);
    }

    private final Context context;
    private final String name;
    private final PluginDeployInfo pluginInfo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnPluginInitCallback> pendingCallbacks = new ArrayList<OnPluginInitCallback>();
    private volatile boolean inited;
    private boolean requesting;

    public SHPluginLoader(Context context, String name) {
        this.context = context;
        this.name = name;
        pluginInfo = new PluginDeployInfo();
        pluginInfo.pluginName = name;
        pluginInfo.deployDir = new File(STeamerUtils.getSTeamerDir(context), name).getAbsolutePath();
        String ver = KVManager.getValueFromThisApp(context, name + ".verCode");
        pluginInfo.versionCode = TextUtils.isEmpty(ver) ? 0 : Integer.parseInt(ver);
    }

    public boolean isBuildIn() {
        List<String> buildIn = SHPluginMananger.sharedInstance(context).getAllBuildInPlugins();
        return buildIn != null && buildIn.contains(name);
    }

    public boolean isInstalled() {
        return new File(pluginInfo.deployDir, "deploy_plugin_v2.jar").exists()
                && !TextUtils.isEmpty(KVManager.getValueFromThisApp(context, name + ".STeamerId"));
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Calls back on the main thread: at once when the plugin is present, otherwise after the
     * update server has been asked for it and its file downloaded (or that failed).
     */
    public void initInBackground(OnPluginInitCallback callback) {
        boolean request = false;
        synchronized (pendingCallbacks) {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (!inited && !isBuildIn() && !isInstalled()) {
                request = !requesting;
                requesting = true;
            }
        }
        if (request) {
            downloadPlugin(true);
        } else if (inited || isBuildIn() || isInstalled()) {
            finishInit(true);
        }
    }

    public ClassLoader getClassLoader() {
        return context.getClassLoader();
    }

    public PluginDeployInfo getPluginInfo() {
        return pluginInfo;
    }

    /** Forgets the install, so the next download replaces the plugin file completely. */
    public void emptyUUID() {
        KVManager.putValueToThisApp(context, name + ".STeamerId", null);
    }

    public void downloadPlugin(boolean now) {
        PluginDeployManager.getInstance(context).requestPlugin(name);
    }

    public void install(InputStream in) throws Exception {
        File dir = new File(pluginInfo.deployDir);
        dir.mkdirs();
        File jar = new File(dir, "deploy_plugin_v2.jar");
        OutputStream out = new FileOutputStream(jar);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
        KVManager.putValueToThisApp(context, name + ".STeamerId", UUID.randomUUID().toString());
        finishInit(true);
    }

    /** Called by the deploy manager with the version of the file it installed. */
    public void setInstalledVersion(int versionCode) {
        pluginInfo.versionCode = versionCode;
        KVManager.putValueToThisApp(context, name + ".verCode", String.valueOf(versionCode));
    }

    /** Called by the deploy manager when the server had no file for this plugin or it failed. */
    public void onDeployFailed() {
        if (!isInstalled() && !isBuildIn()) {
            finishInit(false);
        }
    }

    private void finishInit(final boolean suc) {
        final List<OnPluginInitCallback> callbacks;
        synchronized (pendingCallbacks) {
            requesting = false;
            if (suc) {
                inited = true;
            }
            callbacks = new ArrayList<OnPluginInitCallback>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        if (callbacks.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnPluginInitCallback cb : callbacks) {
                    cb.onPluginInited(SHPluginLoader.this, suc);
                }
            }
        });
    }
}
