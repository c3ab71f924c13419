package com.ralrazo.scenelib.activity.sceneDetail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.CommentItem;
import com.ralrazo.scenelib.model.LikeItem;
import com.ralrazo.scenelib.model.MsgCountModel;
import com.ralrazo.scenelib.model.SceneDetail;
import com.ralrazo.scenelib.model.SceneInfo;

import java.util.ArrayList;

/**
 * 一页照片详情的数据：在后台请求，结果在主线程交给 SceneDetailCallback。release() 之后不再回调。
 */
public class SceneDetailBusiness {

    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final SceneInfo scene;
    private final SceneDetail detail;
    private final SceneDetailCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    public SceneDetailBusiness(Context context, SceneInfo scene, SceneDetail detail, SceneDetailCallback callback) {
        this.context = context.getApplicationContext();
        this.scene = scene;
        this.detail = detail;
        this.callback = callback;
    }

    public void release() {
        released = true;
    }

    private void run(final Runnable work) {
        new Thread(work, "SceneDetail").start();
    }

    private void post(final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    result.run();
                }
            }
        });
    }

    private String photoId() {
        if (detail.photos != null && detail.photos.length > 0) {
            return detail.photos[0].id;
        }
        return scene.cover;
    }

    private String sceneId() {
        return detail.id != null ? detail.id : scene.id;
    }

    public void loadScene() {
        run(new Runnable() {
            @Override
            public void run() {
                final StringBuilder sb = new StringBuilder();
                final int code = SceneRepository.getInstance().loadSceneDetail(context, detail, scene.id, sb);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetDetailScene(code, sb);
                    }
                });
            }
        });
    }

    /** 作者的昵称：本人取账号昵称，其他人向服务器查询 */
    public void loadUserInfo() {
        final long uid = scene.creator;
        run(new Runnable() {
            @Override
            public void run() {
                final String name = uid == LoginHelper.getUserId() ? LoginHelper.getNickName()
                        : SceneRepository.getInstance().getNickName(context, uid);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetNickName(name);
                    }
                });
            }
        });
    }

    /** 第一页评论；commentId 非空时从该条评论起 */
    public void loadComments(final String commentId) {
        run(new Runnable() {
            @Override
            public void run() {
                final MsgCountModel.CommentPage page = new MsgCountModel.CommentPage();
                final MsgCountModel.CommentSummary summary = new MsgCountModel.CommentSummary();
                final int code = SceneRepository.getInstance().loadComments(context, page, summary, sceneId(), photoId(),
                        commentId, 0, 0, PAGE_SIZE, new StringBuilder());
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            detail.c_comment_on = summary.c_comment_on;
                        }
                        callback.onGetComment(code, page, summary);
                    }
                });
            }
        });
    }

    public void loadMoreComments(final long lastTime, final long lastId) {
        run(new Runnable() {
            @Override
            public void run() {
                final MsgCountModel.CommentPage page = new MsgCountModel.CommentPage();
                final int code = SceneRepository.getInstance().loadComments(context, page, null, sceneId(), photoId(),
                        null, lastTime, lastId, PAGE_SIZE, new StringBuilder());
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetMoreComment(code, page);
                    }
                });
            }
        });
    }

    public void loadLikeList() {
        run(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LikeItem> likes = new ArrayList<LikeItem>();
                final int code = SceneRepository.getInstance().getLikeList(context, likes, sceneId(), photoId(), null, 0L,
                        PAGE_SIZE, new StringBuilder());
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetLikeList(code, likes);
                    }
                });
            }
        });
    }

    public void loadMoreLikes(final long lastTime, final long lastId) {
        run(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LikeItem> likes = new ArrayList<LikeItem>();
                final int code = SceneRepository.getInstance().getLikeList(context, likes, sceneId(), photoId(),
                        String.valueOf(lastId), lastTime, PAGE_SIZE, new StringBuilder());
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetMoreLikeList(code, likes);
                    }
                });
            }
        });
    }

    public void likeScene() {
        run(new Runnable() {
            @Override
            public void run() {
                final StringBuilder json = new StringBuilder();
                final int code = SceneRepository.getInstance().likeScene(context, sceneId(), photoId(), true, json);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLike(code, json.toString());
                    }
                });
            }
        });
    }

    public void deleteComment(final CommentItem item) {
        run(new Runnable() {
            @Override
            public void run() {
                final int code = SceneRepository.getInstance().deleteComment(context, sceneId(), photoId(), item.id,
                        new StringBuilder());
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDeleteComment(code, item);
                    }
                });
            }
        });
    }

    public void reportComment(final CommentItem item) {
        run(new Runnable() {
            @Override
            public void run() {
                final int code = SceneRepository.getInstance().reportComment(context, sceneId(), photoId(), item.id,
                        new StringBuilder());
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReportComment(code);
                    }
                });
            }
        });
    }

    /**
     * 详情页的广告位。实景服务器不提供广告，这一版没有广告来源，不回调 onGetAd。
     */
    public void loadAds(String sceneId, String cityCode) {
    }
}
