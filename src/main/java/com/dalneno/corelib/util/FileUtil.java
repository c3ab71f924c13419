/*
 * File existence checks and recursive deletion. Both ignore null or empty paths.
 */
package com.dalneno.corelib.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 删除文件或目录（含子项）
     */
    public static void delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles gives null for a plain file, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children are deleted first because a directory must be empty before it can be deleted.
        // The result is not checked.
        file.delete();
    }
}
