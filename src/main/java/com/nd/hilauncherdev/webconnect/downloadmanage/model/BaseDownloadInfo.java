/*
 * Holds one download task: identity and target fields fixed by the constructor, plus state,
 * progress, sizes, file state and extras the download code updates. getSavedPath joins directory
 * and name; isFailed groups the three failure codes, clearFailedState and prepare send a task back
 * to waiting, and reset also zeros its counters. DownloadInfoStore writes these objects with Java
 * serialization, and with no explicit serialVersionUID a change to the fields can leave a stored
 * file unreadable, which loadAll turns into an empty map.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 一个下载任务。状态：0 等待，1 下载中，2 暂停，3 完成，15 网络失败，18 读写失败，19 服务器失败。
 * 文件状态：0 无，1 已下载，3 已安装。
 */
public class BaseDownloadInfo implements Serializable {

    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    /**
     * 15, 18 and 19 are the codes isFailed tests, so a new failure code has to be added there as
     * well.
     */
    public static final int STATE_FAILED_NETWORK = 15;
    public static final int STATE_FAILED_IO = 18;
    public static final int STATE_FAILED_SERVER = 19;

    private final String identification;
    private final int fileType;
    private final String downloadUrl;
    private final String title;
    private final String savedDir;
    private final String savedName;
    private final String iconPath;
    /**
     * New tasks start waiting with zero progress and sizes.
     */
    private int state = STATE_WAITING;
    private int progress;
    private long totalSize;
    private long downloadedSize;
    private long startTime;
    private int fileState;
    private HashMap<String, String> additionInfo;
    private String packageName;
    private int resId = -1;
    /**
     * On until disableNotification; nothing turns it back on.
     */
    private boolean notification = true;

    public BaseDownloadInfo(String identification, int fileType, String downloadUrl, String title, String savedDir,
                            String savedName, String iconPath) {
        this.identification = identification;
        this.fileType = fileType;
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.savedDir = savedDir;
        this.savedName = savedName;
        this.iconPath = iconPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getIdentification() {
        return identification;
    }

    public int getFileType() {
        return fileType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getSavedPath() {
        // String concatenation turns a null directory or name into the text "null" in the path.
        return savedDir + File.separator + savedName;
    }

    public String getSavedName() {
        return savedName;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(Context context, long time) {
        this.startTime = time;
    }

    public HashMap<String, String> getAdditionInfo() {
        return additionInfo;
    }

    public void setAdditionInfo(HashMap<String, String> additionInfo) {
        this.additionInfo = additionInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isNotificationEnabled() {
        return notification;
    }

    public void disableNotification() {
        notification = false;
    }

    public boolean isFailed() {
        return state == STATE_FAILED_NETWORK || state == STATE_FAILED_IO || state == STATE_FAILED_SERVER;
    }

    public void clearFailedState() {
        // Only a failed task is moved; waiting, running, paused and finished tasks keep their
        // state.
        if (isFailed()) {
            state = STATE_WAITING;
        }
    }

    /**
     * 建好保存目录，置为等待
     */
    public void prepare(Context context) {
        if (savedDir != null) {
            // mkdirs creates any missing parents; the state becomes waiting whatever it returns.
            new File(savedDir).mkdirs();
        }
        state = STATE_WAITING;
    }

    public void reset() {
        // Identity, start time, extras and package name survive, so the same task can start over.
        state = STATE_WAITING;
        progress = 0;
        downloadedSize = 0;
        totalSize = 0;
        fileState = 0;
    }
}
