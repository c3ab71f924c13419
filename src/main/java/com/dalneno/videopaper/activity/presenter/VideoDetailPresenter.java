/*
 * Loads details for a set of video ids on a background thread and reports either the list or a
 * failure to a DetailActionListener on the main thread. The ids, source and current user id always
 * go into the list URL; extra and session are added only when not null. Any exception,
 * unsuccessful status or missing item list ends in the fail callback.
 */
package com.dalneno.videopaper.activity.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.corelib.account.AccountManager;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.net.model.LoadResult;
import com.dalneno.corelib.util.BackgroundExecutor;
import com.dalneno.videopaper.activity.view.DetailActionListener;
import com.dalneno.videopaper.net.VideoHttp;
import com.dalneno.videopaper.net.VideoListParser;
import com.dalneno.videopaper.net.VideoUrlBuilder;

import java.util.ArrayList;

/**
 * 按视频 id 加载详情：GET /api/video/list?ids=1,2,3&source=&userId=&extra=&session=
 */
public class VideoDetailPresenter {

    private final DetailActionListener listener;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread did
     * the loading.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VideoDetailPresenter(DetailActionListener listener) {
        this.listener = listener;
    }

    public void loadVideoDetail(Context context, final long[] ids, final int source, final String extra,
                                final String sessionId) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentItem> list = null;
                try {
                    StringBuilder idList = new StringBuilder();
                    // Null ids give an empty ids parameter; {7, 12, 30} becomes "7,12,30".
                    for (int i = 0; ids != null && i < ids.length; i++) {
                        if (i > 0) {
                            idList.append(',');
                        }
                        idList.append(ids[i]);
                    }
                    Uri.Builder builder = Uri.parse(VideoUrlBuilder.buildListUrl()).buildUpon()
                            .appendQueryParameter("ids", idList.toString())
                            .appendQueryParameter("source", String.valueOf(source))
                            .appendQueryParameter("userId", AccountManager.getUserId());
                    if (extra != null) {
                        builder.appendQueryParameter("extra", extra);
                    }
                    if (sessionId != null) {
                        builder.appendQueryParameter("session", sessionId);
                    }
                    LoadResult<ContentItem> result = VideoListParser.parse(VideoHttp.get(builder.build().toString()));
                    // Both a success status and a non-null item list are needed; anything else
                    // leaves list null.
                    if (result.getStatus().isSuccess() && result.items != null) {
                        list = new ArrayList<>(result.items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Final copy for the main-thread Runnable; null here always leads to
                // onVideoInfoLoadedFail.
                final ArrayList<ContentItem> loaded = list;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            listener.onVideoInfoLoadedSuccess(loaded);
                        } else {
                            listener.onVideoInfoLoadedFail();
                        }
                    }
                });
            }
        });
    }
}
