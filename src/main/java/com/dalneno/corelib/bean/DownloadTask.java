/*
 * Record of one video download. create copies each argument into the matching field, with the
 * localPath argument stored as savePath.
 */
package com.dalneno.corelib.bean;

/**
 * 视频下载任务记录
 */
public class DownloadTask {
    /**
     * Key in VideoDownloadManager, where a second task with the same id replaces the first.
     */
    public String id;
    public String authorId;
    public String title;
    public String savePath;
    public int type;
    public String thumbUrl;
    public String videoUrl;
    public String extra;

    public static DownloadTask create(String id, String authorId, String title, String localPath, int type,
                                      String thumbUrl, String videoUrl, String extra) {
        DownloadTask task = new DownloadTask();
        task.id = id;
        task.authorId = authorId;
        task.title = title;
        task.savePath = localPath;
        task.type = type;
        task.thumbUrl = thumbUrl;
        task.videoUrl = videoUrl;
        task.extra = extra;
        return task;
    }
}
