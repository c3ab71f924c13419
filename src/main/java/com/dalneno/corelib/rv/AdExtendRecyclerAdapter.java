/*
 * Extends the paging adapter so each successful page can carry ad slots. Starting a load requests
 * an ad for the subclass's position. When a page arrives, every item flagged as an ad is swapped
 * for a converted ad item or dropped, before the base class counts and shows the page.
 */
package com.dalneno.corelib.rv;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvelia.ad.AdvertSDKManager;
import com.dalneno.corelib.ad.AdManager;
import com.dalneno.corelib.bean.AdItemConverter;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.util.ListUtils;
import com.dalneno.corelib.net.model.LoadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 增加广告缓存
 * <p/>
 * 加载结果插入广告
 */
public abstract class AdExtendRecyclerAdapter<T> extends EnhanceRecyclerAdapter<ContentItem> {

    protected List<ContentItem> items2 = new ArrayList<>();

    protected List<Map<Integer, Integer>> slotMaps = new ArrayList<>();

    protected List<Integer> adPositions = new ArrayList<>();

    protected List<AdvertSDKManager.AdvertInfo> adInfos = null;

    public AdExtendRecyclerAdapter(Context context, int layoutId, boolean autoLoadMore) {
        super(context, layoutId, autoLoadMore);
    }

    /**
     * Only requests an ad and returns null. The base load callback passes that null to
     * onLoadFinished, where insertAds returns at once and the base class rolls the page back and
     * reports code -11.
     */
    @Override
    protected LoadResult<ContentItem> executeAsync(Bundle bundle) {
        //广告
        AdManager.getInstance(context).requestAd(getAdPosition());
        return null;
    }

    /**
     * 指定广告位置
     */
    public abstract int getAdPosition();

    @Override
    protected int onLoadFinished(LoadResult<ContentItem> result, boolean append) {
        // Must run before super.onLoadFinished so the paging counts and the displayed list see the
        // list with ads already substituted.
        insertAds(result);  //插入广告
        return super.onLoadFinished(result, append);
    }

    /**
     * Builds a new list in place of result.items. Example: [a, ad, b] with no ad info, or an ad
     * with an empty imageUrl, becomes [a, b], so the base class counts 2 loaded items. Failed or
     * empty results are left as they are.
     */
    private void insertAds(LoadResult<ContentItem> result) {
        if (result == null)
            return;
        if (result.getStatus().isSuccess() && ListUtils.isNotEmpty(result.items)) {
            List<ContentItem> items = result.items;
            List<ContentItem> newList = new ArrayList<>();
            for (ContentItem item : items) {
                if (item.ad) {
                    AdvertSDKManager.AdvertInfo advertInfo = AdManager.getInstance(context).getAdInfo(getAdPosition());
                    if (advertInfo != null && !TextUtils.isEmpty(advertInfo.imageUrl)) {
                        newList.add(AdItemConverter.convert(advertInfo));
                    }
                } else {
                    newList.add(item);
                }
            }
            result.items = newList;
        }
    }

}
