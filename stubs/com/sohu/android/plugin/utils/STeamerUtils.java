// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves: the folders that hold the installed plugins, one sub-folder per plugin name.
package com.sohu.android.plugin.utils;

import android.content.Context;

import java.io.File;

public class STeamerUtils {

    public static File getSTeamerDir(Context context) {
        File dir = new File(context.getFilesDir(), "STeamer");
        dir.mkdirs();
        return dir;
    }

    /** Falls back to the internal folder when there is no external storage. */
    public static File getExternalSTeamerDir(Context context) {
        File dir = context.getExternalFilesDir("STeamer");
        if (dir == null) {
            return getSTeamerDir(context);
        }
        dir.mkdirs();
        return dir;
    }
}
