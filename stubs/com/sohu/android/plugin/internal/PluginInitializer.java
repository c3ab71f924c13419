// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves: sets up the helpers of the plugin host once per process.
package com.sohu.android.plugin.internal;

import android.content.Context;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.helper.DeviceInfoHelper;

public class PluginInitializer {

    private static boolean initialized;

    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        STeamerConfiguration config = STeamerConfiguration.getInstance();
        if (config.getClientID() == null) {
            config.setClientID(DeviceInfoHelper.getInstance(context).getId());
        }
    }
}
