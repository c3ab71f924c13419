/*
 * Loads each detail page with one VideoApi list call keyed by detailParams.typeId. When
 * detailParams asks to skip loading, it returns an empty LoadResult and makes no request.
 */
package com.video.felink.videopaper.plugin.adapter;

import android.content.Context;

import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.net.model.LoadResult;
import com.dalneno.videopaper.activity.adapter.BaseVideoDetailAdapter;
import com.video.felink.videopaper.plugin.data.VideoApi;

public class PluginVideoDetailAdapter extends BaseVideoDetailAdapter {
    public PluginVideoDetailAdapter(Context context, int pageSize) {
        super(context, pageSize);
    }

    @Override
    public LoadResult<ContentItem> createLoader() {
        if (detailParams != null && detailParams.skipLoad) {
            return new LoadResult<>();
        }
        // Page and size come from the inherited getters.
        return VideoApi.loadVideoList(getPage(), getPageSize(), 0, detailParams.typeId, 1);
    }

    @Override
    public int updateEndReached() {
        return 307;
    }
}
