// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin.app), which no package registry
// serves: the manifest receiver that passes a broadcast on to the plugin named in "pluginName",
// as a broadcast inside this app.
package com.sohu.android.plugin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProxyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent pluginIntent = intent.getParcelableExtra("pluginIntent");
        if (pluginIntent != null) {
            pluginIntent.setPackage(context.getPackageName());
            context.sendBroadcast(pluginIntent);
        }
    }
}
