/*
 * Shows a paged list of scene messages (comments, likes, system messages, or all three merged) for
 * the logged-in user, newest first. It is built through newInstance, and the message type travels
 * in the "type" argument and saved state. Once the activity exists, initViews wires the
 * pull-to-refresh list and adapter, then reload runs RefreshTask to fetch the first page of each
 * relevant category. Scrolling to the end runs LoadMoreTask, which continues each category from
 * the last item already seen and then falls back to a secondary user id once the primary one runs
 * dry. The host hears about load progress through StatusListener.
 */
package com.ralrazo.scenelib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshListView;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.util.NetworkUtil;
import com.ralrazo.util.ToastUtil;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.common.MsgKind;
import com.ralrazo.scenelib.customeview.ResizeLayout;
import com.ralrazo.scenelib.data.PrefsHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.CommentItem;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.MsgItem;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.task.AsyncOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own scroll, item-click and comment-complete listener, so one instance holds the list
 * state, the paging cursors and the completion flags used by both background tasks.
 */
public class SceneMsgFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        SceneCommentView.OnCommentCompleteListener {
    private com.ralrazo.scenelib.adapter.MsgAdapter adapter;
    /**
     * Wrapper around the ListView; it owns the pull-to-refresh and scroll-to-load-more behaviour
     * and shows whether more data exists.
     */
    PullToRefreshListView refreshListView;
    /**
     * Decides which of comment, favor and sys are requested. The value all requests all three and
     * merges them.
     */
    private MsgKind.MsgType msgType;
    private Activity activity;
    private ListView listView;
    private FrameLayout commentContainer;
    private SceneCommentView commentView;
    /**
     * Is not cleared in onDestroyView, so onCreateView may find a view from an earlier pass still
     * attached to a parent.
     */
    View rootView;
    /**
     * Paging cursors, one (event_time, id) pair per category, taken from the last item of the most
     * recent page. LoadMoreTask sends them to continue from that point.
     */
    private long commentTime, commentId, favorTime, favorId, sysTime, sysId;
    /**
     * Is true while a LoadMoreTask is running. Together with hasMore it stops a pull-up from
     * starting a second load.
     */
    private boolean loading;
    /**
     * Set from whether the last fetch returned any items, and passed to the list widget to enable
     * or disable further loading.
     */
    private boolean hasMore = true;
    /**
     * Per-category flag set once the primary user's comment pages run out and paging has moved to
     * the secondary user id. RefreshTask resets all three flags.
     */
    private boolean commentsDone = false;

    private boolean favorDone = false;
    private boolean sysDone = false;
    private StatusListener listener;

    /**
     * Stores the enum constant's name, not the enum itself, under "type". setArguments and
     * onCreateView read it back with valueOf.
     */
    public static SceneMsgFragment newInstance(MsgKind.MsgType msgType) {
        SceneMsgFragment fragment = new SceneMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", msgType.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // valueOf throws on a missing or unknown name, so the argument must always come from a
            // real MsgType.
            msgType = MsgKind.MsgType.valueOf(args.getString("type"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view left over from an earlier pass is detached from its old parent before a new one
        // is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Arguments normally set msgType already. The saved "type" is only a fallback when it is
        // still null.
        if (msgType == null && savedInstanceState != null) {
            msgType = MsgKind.MsgType.valueOf(savedInstanceState.getString("type"));
        }
        // Inflated without a parent and returned as is. The fragment framework attaches it to the
        // container.
        rootView = inflater.inflate(R.layout.scene_fragment_msg_comment, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must come first because reload uses the adapter and list that it creates.
        initViews();
        reload();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "type" key that onCreateView reads on restore.
        outState.putString("type", msgType.name());
    }

    /**
     * Empties the visible list before fetching, so stale rows never sit beside the new first page.
     */
    public void reload() {
        adapter.setItems(new ArrayList<MsgItem>());
        adapter.notifyDataSetChanged();
        new RefreshTask().execute();
    }

    private void initViews() {
        rootView = getView();
        activity = getActivity();

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefreshlv);
        initRefresh();
        listView = (ListView) refreshListView.getRefreshableView();
        adapter = new com.ralrazo.scenelib.adapter.MsgAdapter(activity);
        // Casts the host to BaseSceneActivity, so this fragment can only live inside that kind of
        // activity.
        adapter.setAvatarOptions(((BaseSceneActivity) activity).avatarOptions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Only comment-bearing types get the inline comment box. It starts hidden and hides again
        // when closed, and ResizeLayout lets it react to the keyboard resizing the frame.
        if (msgType == MsgKind.MsgType.comment || msgType == MsgKind.MsgType.all) {
            commentView = new SceneCommentView(activity);
            commentContainer = (FrameLayout) rootView.findViewById(R.id.frame_msg_comment);
            commentContainer.addView(commentView.getView2());
            commentView.getView2().setVisibility(View.GONE);
            commentView.setHideOnClose(true);
            commentView.setCommentListener(this);
            commentView.setResizeLayout((ResizeLayout) rootView.findViewById(R.id.rlFrame));
        }
    }

    private void initRefresh() {
        // Pull-down starts a full refresh, and load-more is triggered by scrolling to the end
        // rather than by an explicit pull-up.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnScrollListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network no task starts, but onRefreshComplete is still called so the
                // refresh indicator does not spin forever.
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    new RefreshTask().execute();
                } else {
                    ToastUtil.show(getContext(), R.string.please_connect_network);
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    // Skips the request when the previous page was empty or a load is already
                    // running. The network check still comes first.
                    if (hasMore && !loading) {
                        new LoadMoreTask().execute();
                    }
                } else {
                    ToastUtil.show(getContext(), R.string.please_connect_network);
                    refreshListView.onRefreshComplete();
                }
            }
        });

        // Load-more stays off until the first RefreshTask reports whether data exists.
        refreshListView.setHasMoreData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition is used instead of indexing the adapter directly, so the lookup goes
        // through the ListView's position mapping.
        MsgItem item = (MsgItem) parent.getItemAtPosition(position);
        switch (item.mType) {
            case comment:
                openCommentDetail(item);
                break;
            case favor:
                openLikeDetail(item);
                break;
            // System messages are not clickable.
            default:
                break;
        }
    }

    private void openCommentDetail(MsgItem commentItem) {
        // Opens the detail screen with a one-element scene list built from the message, plus the
        // comment id, so the detail view can focus on that comment.
        SceneInfo sceneItem = new SceneInfo(commentItem);

        ArrayList<SceneInfo> list = new ArrayList<SceneInfo>();
        list.add(sceneItem);

        Intent intent = new Intent(activity, SceneDetailActivity.class);
        IntentHelper.putSceneInfo(intent, sceneItem);
        IntentHelper.putSceneList(intent, list);
        intent.putExtra("PARAM_COMMENT_ID", commentItem.comment_id);
        activity.startActivity(intent);
    }

    private void openLikeDetail(MsgItem likeItem) {
        SceneInfo sceneItem = new SceneInfo(likeItem);

        ArrayList<SceneInfo> list = new ArrayList<SceneInfo>();
        list.add(sceneItem);

        // Same as openCommentDetail, but the message's comment_id is sent under the like-id extra.
        Intent intent = new Intent(activity, SceneDetailActivity.class);
        IntentHelper.putSceneInfo(intent, sceneItem);
        IntentHelper.putSceneList(intent, list);
        intent.putExtra("PARAM_LIKE_ID", likeItem.comment_id);
        activity.startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional. A host that does not implement StatusListener gets no status
        // callbacks, and every call site null-checks it.
        if (context instanceof StatusListener) {
            listener = (StatusListener) context;
        }
    }

    /**
     * RefreshTask sends 0 before fetching and sends 1, 2 or 3 once the result is known.
     * LoadMoreTask never reports status.
     */
    public interface StatusListener {

        /**
         * 0加载　１　有数据　２　无数据　３加载失败
         */
        void onStatusChanged(int status);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Passes scroll state to the image loader so it can react to flings and idle states.
        ImageLoader.handleScrollState(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Raw Comparator used to sort merged pages so that mixed categories interleave by time.
     */
    public static class EventTimeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((MsgItem) lhs, (MsgItem) rhs);
        }

        // 到达时间降序
        public int compareByTime(MsgItem si1, MsgItem si2) {
            // Example: with event_time 100 for si1 and 200 for si2 the result is 1, so si2 (200)
            // sorts first. Equal times give 0, so the stable sort keeps their fetch order.
            return si1.event_time == si2.event_time ? 0 : (si1.event_time < si2.event_time ? 1 : -1);
        }
    }

    @Override
    public void onCommentComplete(CommentItem commentItem) {
        ((BaseSceneActivity) getActivity()).hideKeyboard();
    }

    /**
     * Fetches the first page of up to 20 items for each requested category, merges them, and
     * replaces the adapter contents. It also resets the paging state used by LoadMoreTask.
     */
    private class RefreshTask extends AsyncOperation {
        ArrayList<MsgItem> resultList;
        ArrayList<MsgItem> commentItems;
        ArrayList<MsgItem> favorItems;
        ArrayList<MsgItem> sysItems;
        StringBuilder buffer;

        @Override
        protected void onPreExecute() {
            // Clearing these flags makes the next load-more start again from the primary user id
            // instead of the secondary one.
            commentsDone = false;
            favorDone = false;
            sysDone = false;

            resultList = new ArrayList<MsgItem>();
            commentItems = new ArrayList<MsgItem>();
            favorItems = new ArrayList<MsgItem>();
            sysItems = new ArrayList<MsgItem>();
            buffer = new StringBuilder();

            long msgCount = 0;
            switch (msgType) {
                case all:
                    // Stored counts are strings keyed by user id and type name. A missing key
                    // counts as 0.
                    long commentCount = Long.parseLong(PrefsHelper.getInstance(activity).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", LoginHelper.getUserId(), MsgKind.MsgType.comment.name()), "0"));
                    long favorCount = Long.parseLong(PrefsHelper.getInstance(activity).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", LoginHelper.getUserId(), MsgKind.MsgType.favor.name()), "0"));
                    long sysCount = Long.parseLong(PrefsHelper.getInstance(activity).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", LoginHelper.getUserId(), MsgKind.MsgType.sys.name()), "0"));
                    // Picks the category with the strictly smallest count. Ties fall through to
                    // sys. Example: comment 3, favor 5, sys 3 means comment is not below sys and
                    // favor is not below comment, so sys is chosen with count 3.
                    if (commentCount < favorCount && commentCount < sysCount) {
                        adapter.setMsgType(MsgKind.MsgType.comment);
                        msgCount = commentCount;
                    } else if (favorCount < commentCount && favorCount < sysCount) {
                        adapter.setMsgType(MsgKind.MsgType.favor);
                        msgCount = favorCount;
                    } else {
                        adapter.setMsgType(MsgKind.MsgType.sys);
                        msgCount = sysCount;
                    }
                    break;

                default:
                    adapter.setMsgType(msgType);
                    msgCount = Long.parseLong(PrefsHelper.getInstance(activity).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", LoginHelper.getUserId(), msgType.name()), "0"));
                    break;
            }
            adapter.setMsgCount(msgCount);
            if (listener != null) {
                listener.onStatusChanged(0);
            }

        }

        @Override
        protected void onPostExecute(int errorCode) {
            // Skips all view work if the fragment was removed while the fetch ran.
            if (isAdded() && !isDetached()) {
                if (errorCode == 0) {
                    if (resultList.size() > 0) {
                        hasMore = true;
                        adapter.setItems(resultList);
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onStatusChanged(1);
                        }
                    } else {
                        if (listener != null) {
                            listener.onStatusChanged(2);
                        }
                        // An empty first page turns off load-more, and the adapter keeps whatever
                        // it already held.
                        hasMore = false;
                    }
                    // Scrolls back to the top after every successful refresh, whether or not there
                    // are rows.
                    listView.setSelection(0);
                    refreshListView.onRefreshComplete();
                    refreshListView.setVisibility(View.VISIBLE);
                    refreshListView.setHasMoreData(hasMore);
                    refreshListView.updateLoadMoreState(hasMore);
                } else {
                    if (listener != null) {
                        listener.onStatusChanged(3);
                    }

                    // On failure the whole list is hidden, and status 3 lets the host show an
                    // error state instead.
                    refreshListView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onCancelled(int errorCode) {

        }

        @Override
        protected int doInBackground() {
            // Stays -1 unless at least one requested category loads with result 0. With all, one
            // success is enough for the refresh to count as a success.
            int error = -1;
            // 请求所有评论信息
            List<MsgItem> totalItems = new ArrayList<MsgItem>();
            if (msgType == MsgKind.MsgType.all || msgType == MsgKind.MsgType.comment) {
                // First page: time 0 and a null id ask for the newest 20. The cursor is taken from
                // whatever items arrived, even when result is non-zero.
                int result = SceneRepository.getInstance().loadMsgList(activity, commentItems, LoginHelper.getUserId(), 0, MsgKind.MsgType.comment, null, 20, buffer);
                if (commentItems.size() > 0) {
                    MsgItem lastItem = commentItems.get(commentItems.size() - 1);
                    commentTime = lastItem.event_time;
                    commentId = lastItem.id;
                }
                if (result == 0) {
                    totalItems.addAll(commentItems);
                    commentItems.clear();
                    error = 0;
                }
            }

            if (msgType == MsgKind.MsgType.all || msgType == MsgKind.MsgType.favor) {
                int result = SceneRepository.getInstance().loadMsgList(activity, favorItems, LoginHelper.getUserId(), 0, MsgKind.MsgType.favor, null, 20, buffer);
                if (favorItems.size() > 0) {
                    MsgItem lastItem = favorItems.get(favorItems.size() - 1);
                    favorTime = lastItem.event_time;
                    favorId = lastItem.id;
                }
                if (result == 0) {
                    totalItems.addAll(favorItems);
                    error = 0;
                    favorItems.clear();
                }
            }

            if (msgType == MsgKind.MsgType.all || msgType == MsgKind.MsgType.sys) {
                int result = SceneRepository.getInstance().loadMsgList(activity, sysItems, LoginHelper.getUserId(), 0, MsgKind.MsgType.sys, null, 20, buffer);
                if (sysItems.size() > 0) {
                    MsgItem lastItem = sysItems.get(sysItems.size() - 1);
                    sysTime = lastItem.event_time;
                    sysId = lastItem.id;
                }
                if (result == 0) {
                    totalItems.addAll(sysItems);
                    sysItems.clear();
                    error = 0;
                }
            }

            // Each category comes back in its own order, so the merged list is sorted again,
            // newest first.
            Collections.sort(totalItems, new EventTimeComparator());
            resultList.addAll(totalItems);

            return error;
        }
    }

    /**
     * Fetches the next page for each requested category from the stored cursors and appends it to
     * the adapter. The loading flag keeps at most one instance running at a time.
     */
    private class LoadMoreTask extends AsyncOperation {
        ArrayList<MsgItem> resultList;
        ArrayList<MsgItem> commentItems;
        ArrayList<MsgItem> favorItems;
        ArrayList<MsgItem> sysItems;
        StringBuilder buffer;

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the background work, so a quick second pull-up already
            // sees it.
            loading = true;

            resultList = new ArrayList<MsgItem>();
            commentItems = new ArrayList<MsgItem>();

            favorItems = new ArrayList<MsgItem>();
            sysItems = new ArrayList<MsgItem>();
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int errorCode) {
            // Cleared on every outcome, including errors, so load-more can be tried again.
            loading = false;
            if (errorCode == 0) {
                if (resultList.size() > 0) {
                    hasMore = true;
                    adapter.addItems(resultList);
                    adapter.notifyDataSetChanged();
                } else {
                    hasMore = false;
                }

                refreshListView.onRefreshComplete();
                refreshListView.setHasMoreData(hasMore);
            } else {
                refreshListView.onRefreshComplete();
                // After a failure, load-more is switched off until the next refresh or successful
                // page.
                refreshListView.setHasMoreData(false);
            }
            refreshListView.updateLoadMoreState(hasMore);
        }

        @Override
        protected void onCancelled(int errorCode) {
        }

        @Override
        protected int doInBackground() {
            // As in RefreshTask, one category loading with result 0 makes the whole page a
            // success.
            int error = -1;
            List<MsgItem> totalItems = new ArrayList<MsgItem>();
            if (msgType == MsgKind.MsgType.all || msgType == MsgKind.MsgType.comment) {
                int result = -1;
                if (!commentsDone) {
                    // The cursor time is divided by 1000 before sending. Example: commentTime 5000
                    // is sent as 5, and the cursor id goes as a string.
                    result = SceneRepository.getInstance().loadMsgList(activity, commentItems, LoginHelper.getUserId(), commentTime / 1000L, MsgKind.MsgType.comment, String.valueOf(commentId), 20, buffer);
                }
                if (commentItems.size() > 0) {
                    MsgItem lastItem = commentItems.get(commentItems.size() - 1);
                    commentTime = lastItem.event_time;
                    commentId = lastItem.id;
                } else if (LoginHelper.getSecondaryUserId() != 0) {
                    if (!commentsDone) {
                        commentsDone = true;
                        commentTime = 0;
                        commentId = 0;
                    }
                    // If the secondary call returns nothing, the cursor keeps its old value, and
                    // an empty page makes hasMore false in onPostExecute.
                    result = SceneRepository.getInstance().loadMsgList(activity, commentItems, LoginHelper.getSecondaryUserId(), commentTime / 1000L, MsgKind.MsgType.comment, String.valueOf(commentId), 20, buffer);
                    if (commentItems.size() > 0) {
                        MsgItem lastItem = commentItems.get(commentItems.size() - 1);
                        commentTime = lastItem.event_time;
                        commentId = lastItem.id;
                    }
                }
                // When commentsDone is set and the secondary id is 0, result stays -1 and this
                // category adds nothing.
                if (result == 0) {
                    totalItems.addAll(commentItems);
                    commentItems.clear();
                    error = 0;
                }
            }

            if (msgType == MsgKind.MsgType.all || msgType == MsgKind.MsgType.favor) {
                int result = -1;
                if (!favorDone) {
                    // Same primary-then-secondary paging as comments, using the favor cursor and
                    // favorDone.
                    result = SceneRepository.getInstance().loadMsgList(activity, favorItems, LoginHelper.getUserId(), favorTime / 1000L, MsgKind.MsgType.favor, String.valueOf(favorId), 20, buffer);
                }
                if (favorItems.size() > 0) {
                    MsgItem lastItem = favorItems.get(favorItems.size() - 1);
                    favorTime = lastItem.event_time;
                    favorId = lastItem.id;
                } else if (LoginHelper.getSecondaryUserId() != 0) {
                    if (!favorDone) {
                        favorDone = true;
                        favorTime = 0;
                        favorId = 0;
                    }
                    result = SceneRepository.getInstance().loadMsgList(activity, favorItems, LoginHelper.getSecondaryUserId(), favorTime / 1000L, MsgKind.MsgType.favor, String.valueOf(favorId), 20, buffer);
                    if (favorItems.size() > 0) {
                        MsgItem lastItem = favorItems.get(favorItems.size() - 1);
                        favorTime = lastItem.event_time;
                        favorId = lastItem.id;
                    }
                }
                if (result == 0) {
                    totalItems.addAll(favorItems);
                    error = 0;
                    favorItems.clear();
                }
            }

            if (msgType == MsgKind.MsgType.all || msgType == MsgKind.MsgType.sys) {
                int result = -1;
                if (!sysDone) {
                    // Same primary-then-secondary paging as comments, using the sys cursor and
                    // sysDone.
                    result = SceneRepository.getInstance().loadMsgList(activity, sysItems, LoginHelper.getUserId(), sysTime / 1000L, MsgKind.MsgType.sys, String.valueOf(sysId), 20, buffer);
                }
                if (sysItems.size() > 0) {
                    MsgItem lastItem = sysItems.get(sysItems.size() - 1);
                    sysTime = lastItem.event_time;
                    sysId = lastItem.id;
                } else if (LoginHelper.getSecondaryUserId() != 0) {
                    if (!sysDone) {
                        sysDone = true;
                        sysTime = 0;
                        sysId = 0;
                    }
                    result = SceneRepository.getInstance().loadMsgList(activity, sysItems, LoginHelper.getSecondaryUserId(), sysTime / 1000L, MsgKind.MsgType.sys, String.valueOf(sysId), 20, buffer);
                    if (sysItems.size() > 0) {
                        MsgItem lastItem = sysItems.get(sysItems.size() - 1);
                        sysTime = lastItem.event_time;
                        sysId = lastItem.id;
                    }
                }
                if (result == 0) {
                    totalItems.addAll(sysItems);
                    error = 0;
                    sysItems.clear();
                }
            }


            // Later pages are sorted only among themselves and then appended, so ordering holds
            // within a page but is not re-checked against rows already shown.
            Collections.sort(totalItems, new EventTimeComparator());
            resultList.addAll(totalItems);

            return error;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
