// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves.
package com.sohu.android.plugin.helper;

import android.content.Context;

public class PluginHostHelper {

    public static Context getApplicationContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
