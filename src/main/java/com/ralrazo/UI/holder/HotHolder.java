/*
 * Shows a paged list of hot scenes, each row labelled with the scene's description, and opens the
 * scene's detail page when a row is tapped. load and loadMore both go through fetch, which queries
 * SceneRepository on a worker thread. Results are applied on the main thread, where the scenes
 * list and the adapter's labels are appended together so the same index refers to the same scene
 * in both. The end of the previous page is the cursor for the next request.
 */
package com.ralrazo.UI.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lornenor.lib.Widget.PullRefreshLibListView;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.SceneInfo;

import java.util.ArrayList;

/**
 * 圈子"热点"：头部标题下面的列表是热门实景，按页加载（上拉加载下一页）。
 */
public class HotHolder {

	/**
	 * Page size sent with each request; it is also the threshold for deciding that more pages may
	 * exist.
	 */
	static final int PAGE_SIZE = 10;

	private final View root;
	private final PullRefreshLibListView listView;
	/**
	 * Holds the same entries, in the same order, as the adapter's labels, so a clicked row's index
	 * can be mapped back to its SceneInfo.
	 */
	private final ArrayList<SceneInfo> scenes = new ArrayList<SceneInfo>();
	private final ArrayAdapter<String> adapter;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HotHolder(View root, PullRefreshLibListView listView) {
		this.root = root;
		this.listView = listView;
		((TextView) root).setText("热点");
		adapter = new ArrayAdapter<String>(root.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view's position counts header views, so they are subtracted first; a
				// tap on a header gives a negative index and is ignored.
				int index = position - listView.getRefreshableView().getHeaderViewsCount();
				if (index >= 0 && index < scenes.size()) {
					Intent intent = new Intent(view.getContext(), SceneDetailActivity.class);
					IntentHelper.putSceneInfo(intent, scenes.get(index));
					view.getContext().startActivity(intent);
				}
			}
		});
	}

	/** 重新加载第一页 */
	public void load() {
		fetch(true);
	}

	/** 接着上一页的最后一条加载下一页 */
	public void loadMore() {
		fetch(false);
	}

	/**
	 * When first is true, the result replaces the current list; otherwise it is appended.
	 */
	private void fetch(final boolean first) {
		// The application context is captured because the worker thread passes it to the
		// repository.
		final Context context = root.getContext().getApplicationContext();
		final int hotScore;
		final long createTime;
		// A first load, or a loadMore while nothing is loaded yet, starts from a zero cursor.
		// Otherwise the last loaded scene's hotscore and create_time form the cursor; with 10
		// scenes loaded, the request continues from scenes.get(9).
		if (first || scenes.isEmpty()) {
			hotScore = 0;
			createTime = 0;
		} else {
			SceneInfo last = scenes.get(scenes.size() - 1);
			hotScore = last.hotscore;
			createTime = last.create_time;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<SceneInfo> page = new ArrayList<SceneInfo>();
				final int ret = SceneRepository.getInstance().loadHotScenes(context, page, hotScore, createTime,
						PAGE_SIZE, new StringBuilder());
				// The list, the adapter and the pull-refresh widget are only touched inside this
				// posted runnable, on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Clearing happens here, not before the request, so the old rows stay on
						// screen until the new page arrives.
						if (first) {
							scenes.clear();
							adapter.clear();
						}
						for (SceneInfo scene : page) {
							scenes.add(scene);
							// An empty or null description falls back to the location text.
							adapter.add(scene.desc != null && scene.desc.length() > 0 ? scene.desc : scene.location);
						}
						listView.onRefreshComplete();
						listView.setNetError(ret == SceneRepository.ERR_NETWORK);
						// A full page suggests more may follow: 10 results keeps loading enabled,
						// 7 turns it off.
						listView.setHasMoreData(page.size() >= PAGE_SIZE);
					}
				});
			}
		}).start();
	}
}
