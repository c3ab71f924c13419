/*
 * Shared names for the preferences file, the album and the share cache folder. SHARE_CACHE_PATH is
 * built once, at class load, from the external storage directory.
 */
package com.dalneno.corelib.base;

import android.os.Environment;

/**
 * 视频 SDK 的公共常量
 */
public class CoreConstants {
    /** 偏好设置文件名 */
    public static final String PREF_NAME = "video_paper";
    /** 为 true 时隐藏下载按钮 */
    public static final String DOWNLOAD_PREF_KEY = "key_hide_download";
    public static final String ALBUM_NAME = "VideoPaper";
    public static final String SHARE_CACHE_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/VideoPaper/share_cache";
}
