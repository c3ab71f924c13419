/*
 * Storage counts as usable only when the external volume is mounted writable and PermissionUtils
 * reports both storage permissions; a read-only mount gives false because its state string differs
 * from MEDIA_MOUNTED.
 */
package com.belnevio.mobomarket.download.util;

import android.os.Environment;

/**
 * 外部存储检查。
 */
public class StorageUtil {

    /** 外部存储已挂载且有读写权限 */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && PermissionUtils.hasStoragePermission();
    }
}
