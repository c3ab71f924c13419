/*
 * Supplies the video-detail pager with each page of content, picking the remote call from the
 * source type in the inherited detailParams. createLoader reads the inherited page, pageSize and
 * detailParams, then calls VideoApi or SocialApi. Any source not matched falls back to the home
 * feed. After loading, a response that reports an expired session clears the stored account user
 * id.
 */
package com.video.felink.videopaper.plugin.adapter;

import android.content.Context;

import com.dalneno.corelib.analytics.DetailSource;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.net.model.LoadResult;
import com.dalneno.corelib.net.paging.PageParams;
import com.dalneno.corelib.account.AccountManager;
import com.dalneno.videopaper.activity.adapter.BaseVideoDetailAdapter;
import com.dalneno.videopaper.sdk.R;
import com.video.felink.videopaper.plugin.account.LoginManager;
import com.video.felink.videopaper.plugin.data.RegionConfig;
import com.video.felink.videopaper.plugin.data.SocialApi;
import com.video.felink.videopaper.plugin.data.VideoApi;

public class AppVideoVideoDetailAdapter extends BaseVideoDetailAdapter {
    /**
     * Kept for the fine-choice title lookup and for the SocialApi calls that take adapterContext;
     * other branches pass the inherited context instead.
     */
    private Context adapterContext;
    public AppVideoVideoDetailAdapter(Context context, int pageSize) {
        super(context, pageSize);
        adapterContext = context;
    }

    @Override
    public int updateEndReached() {
        // Returns the same fixed value for every page and source.
        return 307;
    }

    public static String getFineChoiceTitle(Context context) {
        // A non-empty region selects fine_choice_os and an empty one selects fine_choice_cn; a
        // null region also takes the fine_choice_os branch, because "".equals(null) is false.
        if(!"".equals(RegionConfig.getRegion())) {
            return context.getString(R.string.fine_choice_os);
        }
        return context.getString(R.string.fine_choice_cn);
    }

    @Override
    public LoadResult<ContentItem> createLoader() {
        LoadResult<ContentItem> dataList = null;
        // For most text-driven sources, extra holds the query; for the social sources below it
        // holds a user id.
        final int source = detailParams.sourceType;
        final String search = detailParams.extra;
        if(source == DetailSource.STAR_WALLPAPER) {
            dataList = VideoApi.loadStarWallpapers(page, pageSize, 0, 1);
        } else if(source == DetailSource.FINE_CHOICE) {
            dataList = VideoApi.loadFineChoice(getFineChoiceTitle(adapterContext), page, pageSize);
        } else if(source == DetailSource.FUNNY_PICTURE) {
            dataList = VideoApi.loadFunnyPictures(page, pageSize);
        } else if(source == DetailSource.LIKED) {
            dataList = VideoApi.loadLikedVideos(AccountManager.getUserId(), page, pageSize);
        } else if(source == DetailSource.SEARCH) {
            dataList = VideoApi.searchVideos(search, page, pageSize);
        } else if(source == DetailSource.TAG) {
            dataList = VideoApi.searchVideos(search, page, pageSize);
        } else if(source == DetailSource.TOPIC) {
            dataList = VideoApi.searchVideos(search, page, pageSize);
        } else if(source == DetailSource.CATEGORY) {
            dataList = VideoApi.searchVideos(search, page, pageSize);
        } else if(source == DetailSource.ALBUM) {
            dataList = VideoApi.searchVideos(search, page, pageSize);
        } else if(source == DetailSource.COLLECTION) {
            dataList = VideoApi.searchVideos(search, page, pageSize);
        } else if(source == DetailSource.KEYWORD_PICTURE) {
            dataList = VideoApi.loadKeywordPictures(search, page, pageSize);
        } else if(source == DetailSource.PERSONAL_FEED) {
            PageParams param = new PageParams();
            param.page = page;
            param.pageSize = pageSize;
            // When extra equals the logged-in user's id, the user's own list is loaded; any other
            // id loads that user's public list.
            final String uid = detailParams.extra;
            if(LoginManager.getUserId(context).equals(uid)) {
                dataList = SocialApi.loadMyVideos(adapterContext, param);
            } else {
                dataList = SocialApi.loadUserVideos(adapterContext, "" + uid, param);
            }
        } else if(source == DetailSource.EXPERT) {
            PageParams param = new PageParams();
            param.page = page;
            param.pageSize = pageSize;
            final String uid = detailParams.extra;
            dataList = SocialApi.loadExpertVideos(adapterContext, param);
        } else if(source == DetailSource.SHARE) {
            PageParams param = new PageParams();
            param.page = page;
            param.pageSize = pageSize;
            final String uid = detailParams.extra;
            // Shared comments are fetched first and converted into a video result only when at
            // least one item came back; otherwise dataList stays null and null is returned.
            LoadResult list = SocialApi.loadSharedComments(context, param, uid);
            if(list != null && list.items != null && list.items.size() > 0) {
                dataList = SocialApi.toVideoResult(context, list.items);
            }
        } else if(source == DetailSource.HOME) {
            dataList = VideoApi.loadHomeVideos(page, pageSize, 1);
        } else if(source == DetailSource.RANKED) {
            // RANKED and LATEST differ only in the first argument, 1 versus 0, and both pass extra
            // through unchanged.
            dataList = VideoApi.loadSortedVideos(1, detailParams.extra, page, pageSize);
        } else if(source == DetailSource.LATEST) {
            dataList = VideoApi.loadSortedVideos(0, detailParams.extra, page, pageSize);
        } else {
            dataList = VideoApi.loadHomeVideos(page, pageSize, 1);
        }

        // Clearing the id here means a later LIKED load queries with an empty user id until one is
        // set again.
        if(dataList != null && dataList.getResponse() != null && dataList.getResponse().isSessionExpired()) {
            AccountManager.setUserId("");
        }
        return dataList;
    }
}
