/*
 * Lists the users who liked a scene photo. The scene and photo ids come from the launching
 * intent's extras and are kept across instance-state saves. A loading footer shows while one
 * LoadLikeListTask fills a list through SceneRepository. When the task finishes, the footer is
 * removed and the adapter receives the list. Tapping a row opens that user's scene page, and
 * scroll state is passed to ImageLoader.
 */
package com.ralrazo.scenelib.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.adapter.BaseListAdapter;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.common.LikeFooterView;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.LikeItem;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.task.AsyncOperation;

import java.util.ArrayList;

public class SceneLikeListAty extends BaseSceneActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView likeListView;
    private LikeListAdapter adapter;
    private String sceneId;
    private String photoId;
    /**
     * Set true when a successful fetch returns items and false when it returns none.
     */
    private boolean hasMore = true;
    private View footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.submitEvent(this, 180010);
        setContentView(R.layout.scene_activity_like_list);
        initViews();
        loadLikes();
    }

    /**
     * The footer is added before setAdapter; before API 19, ListView required addFooterView to
     * come before setAdapter.
     */
    private void loadLikes() {
        sceneId = getIntent().getStringExtra("scene_id");
        photoId = getIntent().getStringExtra("photo_id");
        likeListView.addFooterView(footerView);
        adapter = new LikeListAdapter();
        likeListView.setAdapter(adapter);
        new LoadLikeListTask().start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("scene_id", sceneId);
        outState.putString("photo_id", photoId);
    }

    /**
     * onCreate has already started the first fetch with the intent's ids before this runs, so the
     * restored values only affect later reads of the fields.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sceneId = savedInstanceState.getString("scene_id");
        photoId = savedInstanceState.getString("photo_id");
    }

    private void initViews() {
        likeListView = (ListView) findViewById(R.id.lvLikeList);
        likeListView.setOnItemClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        footerView = LikeFooterView.create(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    private class LoadLikeListTask extends AsyncOperation {
        private ArrayList<LikeItem> items;

        private StringBuilder buffer;

        @Override
        protected void onPrepare() {
            // A new list and buffer for each run, filled by doWork on the worker thread.
            items = new ArrayList<LikeItem>();
            buffer = new StringBuilder();
        }

        @Override
        protected void onFinish(int result) {
            // The footer is removed whatever the result. A nonzero result leaves the list empty
            // and no scroll listener is set.
            likeListView.removeFooterView(footerView);
            if (result == 0) {
                // With items, the adapter takes the list and the scroll listener is attached; an
                // empty result detaches the scroll listener.
                if (items.size() > 0) {
                    hasMore = true;
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    likeListView.setOnScrollListener(SceneLikeListAty.this);
                } else {
                    hasMore = false;
                    likeListView.setOnScrollListener(null);
                }
            }
        }

        @Override
        protected int doWork() {
            // Fills items in place and returns the repository's result code, which onFinish
            // receives.
            int ret = SceneRepository.getInstance().getLikeList(sceneContext, items,
                    sceneId, photoId, null, 0L, 20, buffer);
            return ret;
        }

        @Override
        protected void onProgress(int error) {
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state goes to ImageLoader for the list's image loading.
        ImageLoader.handleScrollState(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    private class LikeListAdapter extends BaseListAdapter {
        private final LayoutInflater inflater;
        private java.util.ArrayList<LikeItem> items;

        public LikeListAdapter() {
            inflater = LayoutInflater.from(sceneContext);
        }

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        @Override
        public int getCount() {
            // Reports zero rows until the first successful fetch supplies a list.
            return (items == null) ? 0 : items.size();
        }

        public LikeItem getUser(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the LikeItem's own id.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; its child views are
            // cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.scene_item_like_user, null);
                holder = new ViewHolder();
                holder.avatar = (ImageView) convertView
                        .findViewById(R.id.ivAvater);
                holder.nickName = (TextView) convertView
                        .findViewById(R.id.tvNickName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LikeItem likeItem = getUser(position);

            TimeFormatter
                    .loadAvatar(holder.avatar, likeItem.uid, avatarOptions);
            // The avatar's tag holds the row's LikeItem.
            holder.avatar.setTag(likeItem);
            holder.nickName.setText(likeItem.nickname);

            return convertView;
        }

        private void setItems(java.util.ArrayList<LikeItem> items) {
            this.items = items;
        }

        class ViewHolder {
            TextView nickName;
            ImageView avatar;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Clicks at or past the item count are ignored, for example a footer row at position 5
        // when there are 5 items, so getUser never reads past the list.
        if (position >= adapter.getCount()) {
            return;
        }
        LikeItem likeItem = adapter.getUser(position);
        // Opens the user's scene page with the liker's uid, nickname and city.
        UserSceneActivity.start(this, likeItem.uid,
                likeItem.nickname, likeItem.city);
    }
}
