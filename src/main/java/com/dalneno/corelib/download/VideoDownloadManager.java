/*
 * In-memory registry of download tasks keyed by video id and kept in insertion order. Every method
 * locks the instance, and getTasks returns a copy, so callers can iterate while tasks are added.
 */
package com.dalneno.corelib.download;

import com.dalneno.corelib.bean.DownloadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已加入下载的视频任务，按视频 id 保存
 */
public class VideoDownloadManager {

    private static VideoDownloadManager instance;
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();

    public static synchronized VideoDownloadManager getInstance() {
        if (instance == null) {
            instance = new VideoDownloadManager();
        }
        return instance;
    }

    public synchronized DownloadTask getTask(String id) {
        return tasks.get(id);
    }

    public synchronized void addTask(DownloadTask task) {
        // A task with an existing id replaces the old one but keeps its place in the order.
        tasks.put(task.id, task);
    }

    public synchronized boolean hasTask(String id) {
        return tasks.containsKey(id);
    }

    public synchronized List<DownloadTask> getTasks() {
        return new ArrayList<>(tasks.values());
    }
}
