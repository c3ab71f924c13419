// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves: makes sure the plugin manager exists in the process that runs the core service.
package com.sohu.android.plugin.internal;

import android.content.Context;

public class PluginBootstrap {

    public static void initialize(Context context) {
        SHPluginMananger.sharedInstance(context);
    }
}
