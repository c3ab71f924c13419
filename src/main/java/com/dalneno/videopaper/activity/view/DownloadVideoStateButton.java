/*
 * A text button that shows a video's download state and downloads the bound item's video on its
 * own thread, with pause and resume. The download writes to savePath plus ".tmp", asks only for
 * the remaining bytes with an HTTP Range header when that file exists, and renames it to savePath
 * once the stream ends. Every state change is posted back to the main thread, where changeState
 * records it in DownloadUtil, redraws the text, and tells the change listener and, on completion,
 * the presenter. Clicks only pass the current state to the click listener.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.util.DownloadUtil;
import com.dalneno.corelib.widget.presenter.DownloadButtonPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频下载按钮：显示下载状态，点击交给 OnDownloadStateClickListener，下载在后台线程进行并可暂停续传。
 * 状态：0 未下载，3 下载中，4 已暂停，7 下载失败，9 广告，-6 已下载。
 */
public class DownloadVideoStateButton extends TextView implements View.OnClickListener {

    private int state = DownloadUtil.STATE_NONE;
    private int progress = 0;
    private ContentItem item;
    private int dataType;
    private DownloadUtil.DownloadInfo downloadInfo;
    private DownloadButtonPresenter mPresenter;
    private OnDownloadStateClickListener stateClickListener;
    private OnDownloadStateChangedListener stateChangedListener;
    /**
     * volatile because the main thread sets it while the download thread reads it after each
     * chunk.
     */
    private volatile boolean pauseRequested = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadVideoStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        updateState();
    }

    /**
     * 按当前状态刷新显示
     */
    protected void updateState() {
        // 7 is the state posted after a failed download and shows retry; any value without a case
        // shows the download label.
        switch (state) {
            case DownloadUtil.STATE_DOWNLOADING:
                setText(progress + "%");
                break;
            case DownloadUtil.STATE_PAUSED:
                setText("继续");
                break;
            case DownloadUtil.STATE_DONE:
                setText("设为壁纸");
                break;
            case 7:
                setText("重试");
                break;
            case 9:
                setText("查看");
                break;
            default:
                setText("下载");
                break;
        }
    }

    public void updateState(int state, int progress) {
        this.state = state;
        this.progress = progress;
        updateState();
    }

    public void setState(int state) {
        // Keeps the current progress and changes only the state.
        updateState(state, progress);
    }

    public int getState() {
        return state;
    }

    /**
     * @param states {状态, 进度}
     */
    public void applyStates(int[] states) {
        // states needs at least two entries: index 0 is the state and index 1 the progress.
        updateState(states[0], states[1]);
    }

    /**
     * 有未下完的临时文件时可续传
     */
    public boolean canResume(Context context) {
        // Resumable only after a download was started, since downloadInfo is set in startDownload,
        // and only while its temp file exists.
        return downloadInfo != null && new File(downloadInfo.savePath + ".tmp").exists();
    }

    /**
     * 下载中则暂停，否则继续
     */
    public void toggleDownload() {
        if (state == DownloadUtil.STATE_DOWNLOADING) {
            // Pausing only raises the flag; the worker stops after writing its current chunk and
            // posts the paused state itself.
            pauseRequested = true;
        } else if (downloadInfo != null) {
            // Restarts with the last DownloadInfo, and download picks up from the temp file's
            // length.
            startDownload(downloadInfo);
        }
    }

    public void bindInfo(ContentItem item, int type) {
        this.item = item;
        this.dataType = type;
    }

    public void startDownload(final DownloadUtil.DownloadInfo info) {
        // Nothing starts without a bound item, since the URL is its videoUrl, or while a download
        // is already running.
        if (item == null || state == DownloadUtil.STATE_DOWNLOADING) {
            return;
        }
        this.downloadInfo = info;
        final String url = item.videoUrl;
        pauseRequested = false;
        // Marked downloading before the thread starts, so a second call right away hits the guard
        // above.
        changeState(DownloadUtil.STATE_DOWNLOADING, progress);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, info);
            }
        }).start();
    }

    private void download(String url, DownloadUtil.DownloadInfo info) {
        File target = new File(info.savePath);
        File temp = new File(info.savePath + ".tmp");
        HttpURLConnection conn = null;
        try {
            target.getParentFile().mkdirs();
            // An existing temp file's length is the resume offset.
            long done = temp.exists() ? temp.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                throw new java.io.IOException("HTTP " + code);
            }
            // 206 means the server honored the Range request, so bytes are appended; 200 means the
            // whole file is coming, so the count restarts at 0 and the temp file is overwritten.
            boolean append = code == 206;
            if (!append) {
                done = 0;
            }
            // The content length counts only the bytes still to come, so done is added; with 4 MB
            // on disk and 6 MB left, total is 10 MB and the first update reads 40%. An unknown
            // length gives -1 and no percent updates.
            long total = conn.getContentLength() > 0 ? conn.getContentLength() + done : -1;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(temp, append);
            byte[] buf = new byte[16 * 1024];
            int n;
            int lastPercent = -1;
            try {
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        // Posts only when the whole percent changes, at most 101 posts per
                        // download rather than one per 16 KB chunk.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postState(DownloadUtil.STATE_DOWNLOADING, percent);
                        }
                    }
                    if (pauseRequested) {
                        postState(DownloadUtil.STATE_PAUSED, Math.max(lastPercent, 0));
                        // The temp file stays for resuming; the finally blocks still close the
                        // streams and the connection, and the rename is skipped.
                        return;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The target file appears only after the stream has ended without a pause.
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("rename failed");
            }
            postState(DownloadUtil.STATE_DONE, 100);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an HTTP status other than 200 or 206 or a failed rename,
            // posts state 7 with progress 0.
            postState(7, 0);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Called from the download thread; each change runs later on the main thread, in posting
     * order.
     */
    private void postState(final int newState, final int newProgress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeState(newState, newProgress);
            }
        });
    }

    /**
     * 先按新状态显示，再通知 OnDownloadStateChangedListener（它可再调用 setState 改写显示）
     */
    private void changeState(int newState, int newProgress) {
        // Without downloadInfo, id and path are null and nothing is recorded in DownloadUtil, but
        // the display and listener still update.
        String id = downloadInfo == null ? null : downloadInfo.id;
        String path = downloadInfo == null ? null : downloadInfo.savePath;
        if (id != null) {
            DownloadUtil.setState(id, newState, newProgress);
        }
        updateState(newState, newProgress);
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(id, path, newState);
        }
        if (newState == DownloadUtil.STATE_DONE && mPresenter != null) {
            // Completion reaches the presenter only after the change listener has run.
            mPresenter.onDownloaded(id, path);
        }
    }

    public void setmPresenter(DownloadButtonPresenter presenter) {
        this.mPresenter = presenter;
    }

    public void setOnDownloadStateClickListener(OnDownloadStateClickListener listener) {
        this.stateClickListener = listener;
    }

    public void setOnDownloadStateChangedListener(OnDownloadStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (stateClickListener != null) {
            stateClickListener.onStateClick(state);
        }
    }

    public interface OnDownloadStateClickListener {
        boolean onStateClick(int state);
    }

    public interface OnDownloadStateChangedListener {
        boolean onStateChanged(String identification, String filePath, int state);
    }
}
