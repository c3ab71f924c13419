// Stand-in for the Java side of Sohu's STeamer native library libsteamer.so, which no package
// registry serves. The stand-in has no native code: the running ABI comes from Build, and a
// binary patch cannot be applied (it counts as a native failure, so the caller falls back to a
// full download).
package com.sohu.android.plugin.utils;

import android.os.Build;
import android.util.Log;

public class JniUtils {

    public static int exceptionCount = 0;

    public static String getApkRunningArc() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    public static void apply(String oldPath, String newPath, String patchPath) {
        exceptionCount++;
        Log.w("steamer", "no native patcher, patch not applied: " + patchPath);
    }
}
