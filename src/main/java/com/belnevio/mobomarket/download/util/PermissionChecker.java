/*
 * Checks only storage access, by handing the whole decision to
 * PermissionUtils.hasStoragePermission, so it is true only when both read and write storage
 * permissions pass.
 */
package com.belnevio.mobomarket.download.util;

/**
 * 拍照、选图所需的存储权限检查。
 */
public class PermissionChecker {

    public static boolean hasPermission() {
        return PermissionUtils.hasStoragePermission();
    }
}
