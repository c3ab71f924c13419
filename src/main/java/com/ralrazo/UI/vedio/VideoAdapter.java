/*
 * Holds the recommended-video list and binds each video to a row with an inline player. loadData
 * sends one page request at a time, guarded by the loading flag. On success it either replaces the
 * list (refresh) or appends new videos, then stores the paging cursor and tells the listener
 * whether more pages remain. Rows whose video has no play address start a second request with
 * fetchUrl, and the reply updates the player only if it still shows that video.
 */
package com.ralrazo.UI.vedio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.nd.calendar.common.AppConstants;
import com.ralrazo.UI.R;
import com.ralrazo.UI.vedio.helper.VideoScrollHelper;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequest;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequestParams;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult.Response.Data.List_Style_7;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequest;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequestParams;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐视频列表的数据与条目。刷新时请求第一页(有起始视频时它排在最前,地址用它的recommendUrl),
 * 加载更多时请求上一页返回的nextPage,参数vi为页序号,backdata为上一页返回的backdata。
 * 只显示视频条目(style 7),没有播放地址的视频在显示时按fetchUrl取地址
 */
public class VideoAdapter extends BaseAdapter {

    /**
     * Called on every loadData call that passes the loading guard: on an early failure, on a
     * request failure and on success. hasMoreGlobal says whether another page can be requested.
     */
    public interface OnDataLoadedListener {
        void onDataLoaded(boolean hasMoreGlobal, boolean success);
    }

    private final Context context;
    private final List<List_Style_7> videos = new ArrayList<>();
    private OnDataLoadedListener onDataLoadedListener;
    private VideoScrollHelper scrollHelper;

    /** 下一页的地址与backdata,以及已加载的页数 */
    private String nextPage;
    /**
     * Starts empty and is set back to empty when a reply has none, so it is never null when sent
     * as a parameter.
     */
    private String backdata = "";
    /**
     * Page number for the next load-more request. A refresh always sends vi 0, and on success
     * pageIndex becomes 1.
     */
    private int pageIndex = 0;
    /**
     * True while a list request is in flight; a loadData call during that time returns with no
     * callback at all.
     */
    private boolean loading = false;

    public VideoAdapter(Context context) {
        this.context = context;
    }

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        onDataLoadedListener = listener;
    }

    public void setScrollHelper(VideoScrollHelper helper) {
        scrollHelper = helper;
    }

    /**
     * @param refresh 为true时从第一页重新加载
     * @param first   起始视频,可以为null
     */
    public void loadData(final boolean refresh, final List_Style_7 first) {
        if (loading) {
            return;
        }
        String url;
        if (refresh) {
            // A refresh starts from the starting video's recommendUrl when it has one, otherwise
            // from the default list URL.
            url = first != null && !TextUtils.isEmpty(first.recommendUrl) ? first.recommendUrl : GetVideoListRequestRequest.URL;
        } else {
            // Loading more uses the address returned by the last successful page, which is null
            // before any load.
            url = nextPage;
        }
        // With no address nothing is sent, and the listener hears hasMore false and success false.
        if (TextUtils.isEmpty(url)) {
            notifyLoaded(false, false);
            return;
        }
        // After a refresh and one load-more, pageIndex is 2, so the next load-more sends vi 2 with
        // the backdata from the last reply, and success sets pageIndex to 3.
        final int page = refresh ? 0 : pageIndex;
        GetVideoListRequestRequestParams params = new GetVideoListRequestRequestParams();
        params.setBackdata(refresh ? "" : backdata);
        params.setVi(String.valueOf(page));
        params.setSerialNo(AppConstants.serialNo);
        GetVideoListRequestRequest request = new GetVideoListRequestRequest();
        request.setUrl(url);
        // Set before sending and cleared in every outcome below; if any path left it true, later
        // loadData calls would all be ignored.
        loading = true;
        boolean sent = request.requestBackground(params, new GetVideoListRequestRequest.GetVideoListRequestOnResponseListener() {
            @Override
            public void onRequestSuccess(GetVideoListRequestResult result) {
                loading = false;
                if (result.response == null || result.response.data == null) {
                    // A reply without data keeps the old list and cursor, and hasMore reflects the
                    // cursor from before this request.
                    notifyLoaded(!TextUtils.isEmpty(nextPage), false);
                    return;
                }
                GetVideoListRequestResult.Response.Data data = result.response.data;
                // The list is cleared only once data arrives, so a failed refresh leaves the
                // current videos on screen. Players are reset along with it, and the starting
                // video, if any, goes first.
                if (refresh) {
                    videos.clear();
                    if (scrollHelper != null) {
                        scrollHelper.reset();
                    }
                    if (first != null) {
                        videos.add(first);
                    }
                }
                for (GetVideoListRequestResult.Response.Data.List item : data.listList) {
                    // Only style-7 items are kept, and an item whose id is already in the list is
                    // skipped, so a page that overlaps the previous one adds no duplicates.
                    if (item instanceof List_Style_7 && !contains((List_Style_7) item)) {
                        videos.add((List_Style_7) item);
                    }
                }
                // The cursor moves only on a successful reply. A null nextPage ends paging,
                // because later load-more calls stop at the empty-address check.
                nextPage = data.nextPage;
                backdata = data.backdata == null ? "" : data.backdata;
                pageIndex = page + 1;
                notifyDataSetChanged();
                notifyLoaded(!TextUtils.isEmpty(nextPage), true);
            }

            @Override
            public void onRequestFail(GetVideoListRequestResult result) {
                loading = false;
                // A failed refresh reports no more pages. A failed load-more keeps hasMore true
                // while a cursor exists, so the caller may request the same page again.
                notifyLoaded(!refresh && !TextUtils.isEmpty(nextPage), false);
            }
        });
        // requestBackground returned false, so the flag is cleared here and a failure is reported.
        if (!sent) {
            loading = false;
            notifyLoaded(false, false);
        }
    }

    /**
     * An entry with an empty id never matches, so items without ids are never treated as
     * duplicates.
     */
    private boolean contains(List_Style_7 video) {
        for (List_Style_7 v : videos) {
            if (!TextUtils.isEmpty(v.id) && v.id.equals(video.id)) {
                return true;
            }
        }
        return false;
    }

    private void notifyLoaded(boolean hasMore, boolean success) {
        if (onDataLoadedListener != null) {
            onDataLoadedListener.onDataLoaded(hasMore, success);
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public List_Style_7 getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is kept in the row's tag and reused whenever the list recycles the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_video, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position), position);
        return convertView;
    }

    private class ViewHolder {
        final JZVideoPlayerStandard player;
        final ImageView avatar;
        final TextView author;
        final TextView playCount;

        ViewHolder(View view) {
            player = (JZVideoPlayerStandard) view.findViewById(R.id.recommend_video_player);
            avatar = (ImageView) view.findViewById(R.id.recommend_video_avatar);
            author = (TextView) view.findViewById(R.id.recommend_video_author);
            playCount = (TextView) view.findViewById(R.id.recommend_video_play_count);
        }

        void bind(final List_Style_7 video, int position) {
            final String title = video.title == null ? "" : video.title;
            // positionInList is the adapter position; VideoScrollHelper subtracts header views so
            // its scroll check uses the same numbering.
            player.positionInList = position;
            // 标记播放器对应的视频,回来的播放地址只用于仍显示这个视频的播放器
            player.setTag(video);
            // Setup happens at once, with an empty address when none is known yet, so a recycled
            // player drops the previous video's address.
            player.setUp(video.playUrl == null ? "" : video.playUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, title);
            // A fetch starts on every bind of a video that still lacks playUrl; once a reply
            // stores cdn_url in the video, later binds skip the fetch.
            if (TextUtils.isEmpty(video.playUrl) && !TextUtils.isEmpty(video.fetchUrl)) {
                GetVideoPlayUrlRequestRequest request = new GetVideoPlayUrlRequestRequest();
                GetVideoPlayUrlRequestRequestParams params = new GetVideoPlayUrlRequestRequestParams();
                params.setSerialNo(AppConstants.serialNo);
                params.setExtData(video.extData);
                request.setUrl(video.fetchUrl);
                request.requestBackground(params, new GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestOnResponseListener() {
                    @Override
                    public void onRequestSuccess(GetVideoPlayUrlRequestResult result) {
                        if (result.response != null && result.response.data != null) {
                            video.playUrl = result.response.data.cdn_url;
                            // The tag check drops the setup if the row was recycled for another
                            // video in the meantime. playUrl is still stored, so that video sets
                            // up directly the next time it is bound.
                            if (!TextUtils.isEmpty(video.playUrl) && player.getTag() == video) {
                                player.setUp(video.playUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, title);
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(GetVideoPlayUrlRequestResult result) {
                    }
                });
            }
            if (!TextUtils.isEmpty(video.cover)) {
                Glide.with(context).load(video.cover).into(player.thumbImageView);
            } else {
                // A missing cover is cleared explicitly so a recycled row does not keep showing
                // the previous video's cover.
                player.thumbImageView.setImageDrawable(null);
            }
            if (video.author != null) {
                author.setText(video.author.name);
                if (!TextUtils.isEmpty(video.author.avatar)) {
                    Glide.with(context).load(video.author.avatar).into(avatar);
                } else {
                    avatar.setImageDrawable(null);
                }
            } else {
                // Author text and avatar are cleared for the same recycling reason.
                author.setText("");
                avatar.setImageDrawable(null);
            }
            // Counts above 10000 are shown in units of 万: 25000 shows as 2.5万次播放, while exactly
            // 10000 shows as 10000次播放.
            if (video.playCnt > 10000) {
                playCount.setText((video.playCnt / 10000.0) + "万次播放");
            } else {
                playCount.setText(video.playCnt + "次播放");
            }
        }
    }
}
