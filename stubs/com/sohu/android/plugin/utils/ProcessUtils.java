// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves: the part of a process name after the package name's ":" ("" for the main process).
package com.sohu.android.plugin.utils;

import android.content.Context;

public class ProcessUtils {

    private static String packageName;

    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    public static String getProcessSuffix(String processName) {
        int colon = processName.indexOf(':');
        if (colon >= 0) {
            return processName.substring(colon + 1);
        }
        // A process named other than the package (and without ":") keeps its full name.
        return processName.equals(packageName) ? "" : processName;
    }
}
