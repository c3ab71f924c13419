/*
 * Answers whether the app may read and write external storage, using the application context held
 * in CalendarApp.appContext. StorageUtil and PermissionChecker build on hasStoragePermission.
 */
package com.belnevio.mobomarket.download.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralrazo.UI.CalendarApp;

/**
 * 运行时权限检查。
 */
public class PermissionUtils {

    /** 已有读写外部存储的权限 */
    public static boolean hasStoragePermission() {
        // Below Android 6.0 permissions are granted at install, so no runtime check is made; with
        // no application context there is nothing to check against, and the answer is also true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || CalendarApp.appContext == null) {
            return true;
        }
        return CalendarApp.appContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && CalendarApp.appContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same answer as hasStoragePermission, under a second name.
     */
    public static boolean hasPermissions() {
        return hasStoragePermission();
    }
}
