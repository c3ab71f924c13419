/*
 * Tracks video download state. Files are saved as id_type.mp4 under the download folder, and
 * in-progress states live in a shared in-memory map. getStates prefers that map and falls back to
 * whether the file exists. setState removes an entry once it reaches done or none.
 */
package com.dalneno.corelib.util;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频下载的保存路径与下载进度
 */
public class DownloadUtil {

    /** 状态：未下载 */
    public static final int STATE_NONE = 0;
    /** 状态：下载中 */
    public static final int STATE_DOWNLOADING = 3;
    /** 状态：已暂停 */
    public static final int STATE_PAUSED = 4;
    /** 状态：已下载 */
    public static final int STATE_DONE = -6;

    /**
     * Maps video id to {state, progress}, holding only states other than done or none.
     */
    private static final Map<String, int[]> running = new HashMap<>();

    public static String getDownloadDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/VideoPaper/download";
    }

    /**
     * 视频保存的完整路径
     */
    public static String getFileName(String id, int type) {
        // Id "abc" with type 2 gives "abc_2.mp4" inside the download folder.
        return getDownloadDir() + File.separator + id + "_" + type + ".mp4";
    }

    /**
     * {状态, 进度}
     */
    public static int[] getStates(String file, String id) {
        synchronized (running) {
            int[] state = running.get(id);
            if (state != null) {
                // Returns a copy, so callers cannot change the stored array.
                return new int[]{state[0], state[1]};
            }
        }
        // With no tracked entry, an existing file counts as finished with progress 100.
        if (FileUtil.exists(file)) {
            return new int[]{STATE_DONE, 100};
        }
        return new int[]{STATE_NONE, 0};
    }

    public static void setState(String id, int state, int progress) {
        synchronized (running) {
            // Finished or reset downloads are dropped, so getStates then falls back to checking
            // the file.
            if (state == STATE_DONE || state == STATE_NONE) {
                running.remove(id);
            } else {
                running.put(id, new int[]{state, progress});
            }
        }
    }

    public static DownloadInfo buildDownloadInfo(String file, String id, int type) {
        DownloadInfo info = new DownloadInfo();
        info.savePath = file;
        info.id = id;
        info.type = type;
        return info;
    }

    public static class DownloadInfo {
        public String id;
        public String savePath;
        public int type;
    }
}
