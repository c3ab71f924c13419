/*
 * Finds an already downloaded video. It asks DownloadUtil for the file name of resId under a type
 * number parsed from cacheTag, and returns that path only when FileUtil reports that the file
 * exists.
 */
package com.dalneno.videopaper.cache;

import android.text.TextUtils;

import com.dalneno.corelib.util.DownloadUtil;
import com.dalneno.corelib.util.FileUtil;

/**
 * 本地已有的视频文件（已下载的视频）
 */
public class VideoCacheHelper {

    /**
     * 已下载到本地的路径，没有则返回 null
     */
    public static String getCachedVideoPath(String resId, String resKey, String cacheTag) {
        if (TextUtils.isEmpty(resId)) {
            return null;
        }
        int type = 0;
        try {
            type = TextUtils.isEmpty(cacheTag) ? 0 : Integer.parseInt(cacheTag);
        } catch (NumberFormatException e) {
            // cacheTag 不是类型号时按 0
        }
        String path = DownloadUtil.getFileName(resId, type);
        return FileUtil.exists(path) ? path : null;
    }
}
