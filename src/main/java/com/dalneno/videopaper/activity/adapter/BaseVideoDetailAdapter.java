/*
 * Shows a paged, ad-extended list of video detail items and binds each one into a VideoDetailView,
 * using the parameters, share data and callback passed to setParams. setParams must run before
 * binding or loading, because both read detailParams. Subclasses supply the loader that
 * executeAsync returns. onLoadFinished then either replaces the list or appends the next page, and
 * accept drops repeated ids. For looped data, the page number is saved as the detail open count
 * and wraps back to the start once the end is reached.
 */
package com.dalneno.videopaper.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.config.SettingsConfig;
import com.dalneno.corelib.constant.DataType;
import com.dalneno.corelib.net.model.LoadResult;
import com.dalneno.corelib.rv.AdExtendRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.ItemFilter;
import com.dalneno.corelib.share.model.ShareTool;
import com.dalneno.corelib.util.time.TimeKeys;
import com.dalneno.corelib.util.time.TimeRecorder;
import com.dalneno.videopaper.activity.view.VideoDetailParams;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.sdk.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseVideoDetailAdapter extends AdExtendRecyclerAdapter implements ItemFilter<ContentItem> {

    public boolean onNewIntent;
    private Context activityContext;

    public VideoDetailParams detailParams;
    public ShareTool shareParams;
    private VideoDetailView.Callback callback;

    public boolean openCommentInAdvance;

    public BaseVideoDetailAdapter(Context context, int layoutId) {
        super(context, layoutId, true);
        super.listenersDisabled = true;
        this.hostContext = context;
        // Registering the adapter as its own filter makes accept, defined below, the item filter
        // that the base adapter applies.
        this.setItemFilter(this);
    }

    /**
     * Ids already accepted by accept. The set is cleared whenever the list is replaced or
     * cleared, so duplicates are only detected within the current list.
     */
    private Set<String> addedIds = new HashSet<>();

    @Override
    public Object getItem(int position) {
        return getDataItem(position);
    }

    private boolean attachedPlay = false;

    /**
     * 详情页打开的次数+1，距上次记录超过12小时则重新从1开始
     */
    public static int incrementOpenCount(Context context) {
        SettingsConfig setting = SettingsConfig.getInstance(context);
        int openCount = setting.getDetailOpenCount();
        // Example: if the stored count is 3 and the last recorded open was 5 hours ago, the method
        // returns 4. If it was 13 hours ago, it returns 1 and starts a new window. The count is
        // not saved here; onLoadFinished writes the page number back as the count.
        if (!TimeRecorder.isWithinInterval(43200000L, TimeKeys.VIDEO_DETAIL_OPEN)) {
            openCount = 1;
            TimeRecorder.recordTime(TimeKeys.VIDEO_DETAIL_OPEN);
        } else {
            openCount += 1;
        }
        return openCount;
    }

    public void setActivityContext(Context context) {
        this.activityContext = context;
    }

    public Context hostContext;

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int i) {
        super.onBindItem(holder, i);
        Log.d("lh123", "showCommentFirstly:" + openCommentInAdvance);
        ContentItem contentItem = getDataItem(i);
        holder.setTag(contentItem);
        View layout = holder.findView(R.id.item_video_detail_rl);
        VideoDetailView vdv = (VideoDetailView) holder.findView(R.id.item_video_detail);
        vdv.setDataType(detailParams.dataType);
        vdv.setFromType(detailParams.fromType);
        // When an activity context has been set, it is used for the detail view instead of the
        // context given at construction.
        if (activityContext != null) {
            vdv.setActivityContext(this.activityContext);
        } else {
            vdv.setActivityContext(this.hostContext);
        }
        vdv.bindInfo(contentItem, true);
        vdv.setCallback(callback);
        vdv.setOnNewIntent(onNewIntent);
        vdv.setOpenCommentInAdvance(openCommentInAdvance);
        vdv.setSeekDuration(contentItem.seekDuration);
        vdv.setTag(contentItem);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        vdv.setShareParams(shareParams);
        if (attachedPlay)
            vdv.hideCommentBar();
        // The flag is cleared after the first bind, so only the first item bound opens its
        // comments in advance.
        if (openCommentInAdvance)
            openCommentInAdvance = false;
    }

    public abstract LoadResult<ContentItem> createLoader();

    /**
     * 详情页的广告位：按列表来源区分
     */
    @Override
    public int getAdPosition() {
        return detailParams == null ? 0 : detailParams.sourceType;
    }

    @Override
    protected LoadResult<ContentItem> executeAsync(Bundle bundle) {
        super.executeAsync(bundle);
        Log.e("======", "======00000executeAsync-mPageIndex:" + page);
        return createLoader();
    }

    @Override
    protected int onLoadFinished(LoadResult result, boolean isNext) {
        super.onLoadFinished(result, isNext);
        // Status: 0 for success with items, -10 for success with an empty list, -11 when there is
        // no result, and otherwise the server's result code.
        int loadStatus = 0;
        if (result == null || !result.getResponse().isSuccess()) {
            // A failed page is not counted, so the next load asks for the same page number again.
            decrementPage();
            loadStatus = (result == null) ? -11 : result.getResponse().getResultCode();
        } else {// request success
            // For looped data, the loaded page is saved as the open count so that the next session
            // continues from it.
            if (detailParams.dataType == DataType.LOOPED)
                SettingsConfig.getInstance(hostContext).setDetailOpenCount(page);
            List<ContentItem> items = result.items;
            if (items == null || items.isEmpty()) {
                loadStatus = -10;
            }
            // A load that is not a next-page load replaces the list and forgets the seen ids; a
            // next-page load appends.
            if (!isNext) {
                updateEndState(items);
            } else {
                filterItems(items);
            }
            notifyDataSetChanged();
        }

        if (endReached) {
            if (detailParams.dataType == DataType.LOOPED) {
                // Looped data goes back to the first page once the end is reached and saves that
                // page, so the loop starts over next time.
                resetPage();
                SettingsConfig.getInstance(hostContext).setDetailOpenCount(page);
            }
        }
        return loadStatus;
    }

    @Override
    public void clearItems() {
        super.clearItems();
        addedIds.clear();
    }

    private void updateEndState(List<ContentItem> items) {
        addedIds.clear();
        super.replaceItems(items);
    }

    private void filterItems(List<ContentItem> items) {
        appendItems(items);
    }

    @Override
    public void refresh(Bundle bundle) {
        // Once the end has been reached, the counter is reset before it is advanced. Refresh
        // therefore reloads from the start, and because isNext is false it replaces the list.
        if (endReached) {
            resetPage();
        }
        incrementPage();
        loadPage(bundle, false);
    }


    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public ContentItem getDataItem(int i) {
        return (ContentItem) super.getItem(i);
    }

    @Override
    public void onDataReady(List data) {
        if (data == null || data.size() <= 0)
            return;
        // Looped data is appended through the id filter and reopens paging. Other data is added
        // straight to the list without filtering.
        if (detailParams.dataType == DataType.LOOPED) {
            filterItems(data);
            endReached = false;
        } else {
            this.items.addAll(data);
        }
        notifyDataSetChanged();

    }

    public void setParams(VideoDetailParams params, boolean onNewIntent, ShareTool shareParams, VideoDetailView.Callback callback) {
        this.detailParams = params;
        this.onNewIntent = onNewIntent;

        this.openCommentInAdvance = params.openComment;
        this.shareParams = shareParams;
        this.callback = callback;
        // An explicit page index takes priority. Otherwise looped data starts at the incremented
        // open count, and other data keeps the current page.
        if (detailParams.pageIndex > 0) {
            this.page = detailParams.pageIndex;
            Log.e("======", "======mPageIndex6666:" + this.page);
        } else {
            if (detailParams.dataType == DataType.LOOPED)
                setPage(incrementOpenCount(context));
        }
    }

    public ContentItem getItemAt(int location) {
        try {
            // Returns null for an empty list, and also for an out-of-range index through the
            // caught exception.
            if (items != null && items.size() > 0) {
                return (ContentItem) items.get(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean accept(List<ContentItem> items, ContentItem item) {
        boolean flag = false;
        // Rejects null items and any id already accepted since the last clear; the first item with
        // a given id is kept.
        if (item != null && !addedIds.contains(item.id)) {
            addedIds.add(item.id);
            flag = true;
        }
        return flag;
    }
}
