/*
 * Shows a two-column grid of video thumbnails with a LoadStateView laid over it. loadNextPage is
 * the only loader: the constructor, the bottom-of-list scroll check, retry and onActivityResume
 * all call it. The loading and endReached flags stop those callers from overlapping or fetching
 * past the last page. Loaded items are appended to the shared items list; the adapter binds from
 * that list, and openVideo turns it into the id array passed to VideoDetailActivity together with
 * the current page count. The remaining lifecycle methods only toggle VideoPlayManager visibility
 * or pause playback.
 */
package com.video.felink.videopaper.plugin.reflect;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.net.model.LoadResult;
import com.dalneno.corelib.rv.LoadCallback;
import com.dalneno.corelib.rv.LoadTask;
import com.dalneno.corelib.util.DisplayUtil;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.corelib.video.VideoPlayManager;
import com.dalneno.corelib.widget.LoadStateView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.felink.videopaper.plugin.account.LoginManager;
import com.video.felink.videopaper.plugin.data.VideoApi;
import com.video.felink.videopaper.plugin.detail.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 宿主嵌入的视频列表：两列缩略图，滑到底加载下一页，点击打开视频详情页
 */
public class VideoPlayerListView extends FrameLayout implements LoadStateView.OnRetryListener {

    /**
     * Items requested per page; a page returning fewer than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 20;

    private final int typeId;
    private final RecyclerView recyclerView;
    private final LoadStateView loadStateView;
    private final ListAdapter adapter = new ListAdapter();
    private final List<ContentItem> items = new ArrayList<>();
    /**
     * Count of pages loaded so far; it is 0 before the first success, so the first request asks
     * for page 1.
     */
    private int page = 0;
    private boolean loading = false;
    private boolean endReached = false;

    public VideoPlayerListView(Context context, int typeId) {
        super(context);
        this.typeId = typeId;
        setBackgroundColor(Color.BLACK);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls (dy > 0) that reach the bottom trigger a load, so
                // scrolling back up at the end does nothing.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadStateView = new LoadStateView(context);
        loadStateView.setOnRetryListener(this);
        addView(loadStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The first page starts loading as soon as the host creates the view.
        loadNextPage();
    }

    /**
     * Returns the live backing list itself, the same one the adapter reads and openVideo copies
     * ids from.
     */
    public List<ContentItem> getItems() {
        return items;
    }

    private void loadNextPage() {
        // Drops the call while a request is in flight or after the last page, so a burst of scroll
        // events issues only one request.
        if (loading || endReached) {
            return;
        }
        loading = true;
        // The plugin user is re-synced with the app before every request.
        LoginManager.followAppLogin(getContext());
        // Computed up front and committed to page only after a success, so a failed request is
        // retried for the same page number.
        final int nextPage = page + 1;
        if (items.isEmpty()) {
            // State 1 is set only while the list is empty, so later pages load without covering
            // the grid.
            loadStateView.setState(1);
        }
        LoadTask<ContentItem> task = new LoadTask<>();
        task.setCallback(new LoadCallback<ContentItem>() {
            @Override
            public LoadResult<ContentItem> load(Bundle param) {
                return VideoApi.loadVideoList(nextPage, PAGE_SIZE, 0, typeId, 1);
            }

            @Override
            public void onLoaded(LoadResult<ContentItem> result) {
                // Cleared first, so every outcome, including failure, allows the next scroll or
                // retry to load again.
                loading = false;
                if (result == null || !result.getStatus().isSuccess()) {
                    // A failed later page leaves the grid as it is; only an empty list switches to
                    // state 2.
                    if (items.isEmpty()) {
                        loadStateView.setState(2);
                    }
                    return;
                }
                page = nextPage;
                // A null item list counts as an empty page, which also ends paging because 0 <
                // PAGE_SIZE.
                List<ContentItem> loaded = result.items == null ? new ArrayList<ContentItem>() : result.items;
                int total = result.getPageInfo() == null ? 0 : result.getPageInfo().total;
                int start = items.size();
                items.addAll(loaded);
                // For example, with total 45: pages 1 and 2 give 40 items and paging continues;
                // page 3 returns 5, and 5 < 20 stops it. With total 40 it stops after page 2
                // because 40 >= 40. A total of 0 counts as unknown, and then only the short-page
                // rule applies.
                endReached = loaded.size() < PAGE_SIZE || (total > 0 && items.size() >= total);
                // Notifies only the new range, starting at the old size, so cells already bound
                // are kept.
                adapter.notifyItemRangeInserted(start, loaded.size());
                // State 0 once anything is shown; state 2 if even a successful load left the list
                // empty.
                loadStateView.setState(items.isEmpty() ? 2 : 0);
            }
        });
        task.execute((Bundle) null);
    }

    /**
     * 打开列表中第 position 个视频
     */
    public void openVideo(int position) {
        // Sends the id of every loaded item, not only the tapped one, so the detail page can move
        // through the whole list; each id must parse as a long or Long.parseLong throws
        // NumberFormatException.
        long[] ids = new long[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ids[i] = Long.parseLong(items.get(i).id);
        }
        // page tells the detail page how many list pages are already loaded.
        VideoDetailActivity.start(getContext(), ids, position, page, typeId);
    }

    @Override
    public void onReload() {
        // Clears the end flag so a retry always tries again; loading still blocks it while a
        // request is in flight.
        endReached = false;
        loadNextPage();
    }

    @Override
    public void onNothingReload() {
    }

    public void onVideoViewResume() {
        VideoPlayManager.getInstance().setVisible(true);
    }

    public void onVideoViewPause() {
        VideoPlayManager.getInstance().setVisible(false);
    }

    public void onActivityResume() {
        // Reloads only when nothing has been loaded and no request is running, for example after a
        // failed first load.
        if (items.isEmpty() && !loading) {
            endReached = false;
            loadNextPage();
        }
    }

    public void onActivityPause() {
        VideoPlayManager.getInstance().pause();
    }

    private class ListAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            FrameLayout cell = new FrameLayout(ctx);
            // Cell height is two thirds of the screen width while each of the two columns is about
            // half of it, so cells are taller than wide: on a 1080 px screen a cell is about 540
            // px wide and 720 px high.
            int height = DisplayUtil.getScreenWidth(ctx) * 2 / 3;
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ImageView thumb = new ImageView(ctx);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView title = new TextView(ctx);
            title.setTextColor(Color.WHITE);
            // The dark shadow keeps the white title readable over light thumbnails.
            title.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            int pad = DisplayUtil.dip2px(ctx, 6f);
            title.setPadding(pad, pad, pad, pad);
            title.setMaxLines(2);
            cell.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return new ItemHolder(cell, thumb, title);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            ContentItem item = items.get(position);
            // Falls back to the description when the title is null or empty.
            holder.title.setText(TextUtils.isEmpty(item.title) ? item.description : item.title);
            ImageLoader.getInstance().displayImage(item.thumbUrl, holder.thumb, DisplayOptions.videoThumbOptions);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, not at bind time, so items inserted after
                    // binding do not shift the tap onto the wrong video.
                    openVideo(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;

        ItemHolder(View itemView, ImageView thumb, TextView title) {
            super(itemView);
            this.thumb = thumb;
            this.title = title;
        }
    }
}
