/*
 * Treats a downloaded video as valid when path is non-empty and names an existing regular file of
 * at least one byte.
 */
package com.dalneno.videopaper.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 检查下载的视频文件
 */
public class VideoCheckUtil {
    public static boolean isFileValid(String path, String id, int type) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
