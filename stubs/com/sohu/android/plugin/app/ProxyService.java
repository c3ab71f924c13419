// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin.app), which no package registry
// serves: the service that runs a plugin's work. It loads the plugin named in "pluginName" and
// passes the "pluginIntent" on to it as a broadcast inside this app.
package com.sohu.android.plugin.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sohu.android.plugin.internal.SHPluginMananger;

public class ProxyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String pluginName = intent.getStringExtra("pluginName");
            Intent pluginIntent = intent.getParcelableExtra("pluginIntent");
            if (pluginName != null) {
                SHPluginMananger.sharedInstance(this).loadPlugin(pluginName);
            }
            if (pluginIntent != null) {
                pluginIntent.setPackage(getPackageName());
                sendBroadcast(pluginIntent);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
