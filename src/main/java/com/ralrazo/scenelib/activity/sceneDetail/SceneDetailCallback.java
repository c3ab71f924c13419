/*
 * Main-thread callbacks from SceneDetailBusiness, one per request kind. Each call delivers at most
 * once, and nothing arrives after release.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.scenelib.model.CommentItem;
import com.ralrazo.scenelib.model.LikeItem;
import com.ralrazo.scenelib.model.MsgCountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片详情的数据回调（主线程）。errorCode 为0表示成功。
 */
public interface SceneDetailCallback {

    void onGetDetailScene(int errorCode, StringBuilder json);

    void onGetNickName(String name);

    /**
     * summary comes only with the first page; later pages arrive through onGetMoreComment without
     * it.
     */
    void onGetComment(int errorCode, MsgCountModel.CommentPage page, MsgCountModel.CommentSummary summary);

    void onGetMoreComment(int errorCode, MsgCountModel.CommentPage page);

    void onGetLikeList(int errorCode, ArrayList<LikeItem> likes);

    void onGetMoreLikeList(int errorCode, ArrayList<LikeItem> likes);

    void onLike(int errorCode, String json);

    void onDeleteComment(int errorCode, CommentItem item);

    void onReportComment(int errorCode);

    void onGetAd(List<AdPlaceInfo> adList);
}
