/*
 * Runs HTTP downloads on a pool of two threads. Each download writes into a temp file named as the
 * saved path plus the suffix TempFileNames gives for the saved name, and that file is renamed to
 * the target once the transfer completes. The tasks map holds each identification from addTask
 * until its runnable ends, and its value is the stop request that pauseTask or cancelTask sets;
 * download checks it after every buffer it writes. Every outcome is recorded through
 * DownloadRecorder and announced through DownloadServerService. A paused task keeps its temp file,
 * so the next addTask resumes with a Range request starting at that file's length.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

import com.nd.hilauncherdev.kit.file.TempFileNames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行下载：HTTP 下载到 保存目录/文件名 + 临时后缀，完成后改名；支持暂停（断点续传）与取消
 */
public class DownloadTaskManager {

    /**
     * Values stored in tasks: no stop, pause, or cancel.
     */
    private static final int STOP_NONE = 0;
    private static final int STOP_PAUSE = 1;
    private static final int STOP_CANCEL = 2;

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /** 正在进行或排队中的任务，值为停止请求 */
    private static final Map<String, Integer> tasks = new HashMap<>();

    public static boolean addTask(final Context context, final BaseDownloadInfo info) {
        synchronized (tasks) {
            // An identification that is already queued or running is refused, so one record never
            // has two threads writing its temp file.
            if (tasks.containsKey(info.getIdentification())) {
                return false;
            }
            tasks.put(info.getIdentification(), STOP_NONE);
        }
        info.setState(BaseDownloadInfo.STATE_WAITING);
        DownloadServerService.notifyState(context, info);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(context, info);
                } finally {
                    // Removing the entry in finally frees the identification even when download
                    // throws, so the same task can be added again later.
                    synchronized (tasks) {
                        tasks.remove(info.getIdentification());
                    }
                }
            }
        });
        return true;
    }

    public static boolean pauseTask(String identification) {
        return requestStop(identification, STOP_PAUSE);
    }

    public static boolean cancelTask(Context context, String identification) {
        // When the task is queued or running, only the stop flag is set here; the download thread
        // then deletes the temp file and resets the record itself.
        if (!requestStop(identification, STOP_CANCEL)) {
            // 未在下载（已暂停、失败或排队等 Wi-Fi）：在这里删掉临时文件和记录
            BaseDownloadInfo info = DownloadRecorder.remove(identification);
            if (info != null) {
                new File(info.getSavedPath() + TempFileNames.getTempSuffix(info.getSavedName())).delete();
            }
        }
        return true;
    }

    private static boolean requestStop(String identification, int stop) {
        synchronized (tasks) {
            if (!tasks.containsKey(identification)) {
                return false;
            }
            tasks.put(identification, stop);
            return true;
        }
    }

    /**
     * An identification that is missing from tasks reads as no stop request.
     */
    private static int stopRequest(String identification) {
        synchronized (tasks) {
            Integer stop = tasks.get(identification);
            return stop == null ? STOP_NONE : stop;
        }
    }

    static void download(Context context, BaseDownloadInfo info) {
        File target = new File(info.getSavedPath());
        File temp = new File(info.getSavedPath() + TempFileNames.getTempSuffix(info.getSavedName()));
        HttpURLConnection conn = null;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            // Resume point: with a 500-byte temp file, done is 500 and the request asks for
            // bytes=500-.
            long done = temp.exists() ? temp.length() : 0;
            conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code;
            try {
                // A request that gets no response at all counts as a network failure, which
                // onNetworkChanged retries; any code other than 200 or 206 counts as a server
                // failure, which is not retried.
                code = conn.getResponseCode();
            } catch (IOException e) {
                finish(context, info, BaseDownloadInfo.STATE_FAILED_NETWORK);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                finish(context, info, BaseDownloadInfo.STATE_FAILED_SERVER);
                return;
            }
            // A 200 reply means the server sent the whole file despite the Range header, so
            // counting restarts at zero and the file is opened without append below.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = conn.getContentLength();
            // On a 206 reply Content-Length covers only the remaining part, so the total adds what
            // is already on disk: 500 bytes present plus 1500 sent gives 2000. An unknown length
            // stores -1, and progress updates are then skipped.
            info.setTotalSize(length > 0 ? length + done : -1);
            info.setState(BaseDownloadInfo.STATE_DOWNLOADING);
            DownloadServerService.notifyState(context, info);
            InputStream in = conn.getInputStream();
            FileOutputStream out;
            try {
                // Append only for a 206 reply, so partial content continues after the bytes
                // already in the file.
                out = new FileOutputStream(temp, code == HttpURLConnection.HTTP_PARTIAL);
            } catch (IOException e) {
                in.close();
                finish(context, info, BaseDownloadInfo.STATE_FAILED_IO);
                return;
            }
            byte[] buf = new byte[16 * 1024];
            int n;
            try {
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    info.setDownloadedSize(done);
                    if (info.getTotalSize() > 0) {
                        // The percentage comes from the running total, for example 1000 of 2000
                        // gives 50. A notification is sent only when the whole percentage changes,
                        // not on every 16 KB buffer.
                        int progress = (int) (done * 100 / info.getTotalSize());
                        if (progress != info.getProgress()) {
                            info.setProgress(progress);
                            DownloadServerService.notifyState(context, info);
                        }
                    }
                    // Stop requests are seen only between buffers, so a pause or cancel takes
                    // effect after the current read returns.
                    int stop = stopRequest(info.getIdentification());
                    if (stop == STOP_PAUSE) {
                        // Pause returns with the temp file kept; the finally block closes both
                        // streams.
                        finish(context, info, BaseDownloadInfo.STATE_PAUSED);
                        return;
                    } else if (stop == STOP_CANCEL) {
                        // The output stream is closed before the temp file is deleted, and the
                        // reset info is then recorded and announced instead of being removed.
                        out.close();
                        temp.delete();
                        info.reset();
                        DownloadRecorder.record(info);
                        DownloadServerService.notifyState(context, info);
                        return;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // An existing target is deleted first because File.renameTo can fail when the
            // destination already exists.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                finish(context, info, BaseDownloadInfo.STATE_FAILED_IO);
                return;
            }
            info.setProgress(100);
            info.setFileState(1);
            finish(context, info, BaseDownloadInfo.STATE_FINISHED);
        } catch (IOException e) {
            e.printStackTrace();
            // Any other IOException, including a read that breaks mid-transfer, is treated as a
            // network failure and so becomes eligible for retry on reconnect.
            finish(context, info, BaseDownloadInfo.STATE_FAILED_NETWORK);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void finish(Context context, BaseDownloadInfo info, int state) {
        info.setState(state);
        DownloadRecorder.record(info);
        DownloadServerService.notifyState(context, info);
    }
}
