/*
 * Fills a horizontal strip with the covers of the top few hot scenes, loaded on a worker thread
 * and drawn on the main thread. Each cover opens its scene's detail page. A comma-joined string of
 * scene ids remembers the previous result so the listener hears only about real changes. destroy
 * stops later results from being shown.
 */
package com.ralrazo.UI.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * 圈子头部"生活圈"：最热的几张实景封面，点开实景详情；内容和上次不同时通知监听者。
 */
public class SceneHolder {

	public interface SceneListener {
		void onChanged();
	}

	/**
	 * Number of covers requested; they share the row's width equally.
	 */
	static final int COUNT = 4;

	private final LinearLayout root;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SceneListener listener;
	/**
	 * Ids of the last shown list, such as "5,7,". Empty means nothing has been shown yet.
	 */
	private String lastIds = "";
	/**
	 * Set by destroy; checked on the main thread before any fetched result is drawn.
	 */
	private boolean destroyed;

	public SceneHolder(View root) {
		this.root = (LinearLayout) root;
	}

	public void setListener(SceneListener listener) {
		this.listener = listener;
	}

	public void load() {
		final Context context = root.getContext().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<SceneInfo> list = new ArrayList<SceneInfo>();
				SceneRepository.getInstance().loadHotScenes(context, list, 0, 0, COUNT, new StringBuilder());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The worker thread may still be running after destroy, so its late post
						// must not touch views.
						if (!destroyed) {
							show(list);
						}
					}
				});
			}
		}).start();
	}

	private void show(ArrayList<SceneInfo> list) {
		StringBuilder ids = new StringBuilder();
		// The row is rebuilt from scratch on every result, so repeated resume calls never stack
		// covers.
		root.removeAllViews();
		for (final SceneInfo scene : list) {
			ids.append(scene.id).append(',');
			ImageView cover = new ImageView(root.getContext());
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Zero width with weight 1 splits the row into equal columns, one per returned scene.
			root.addView(cover, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			ImageLoader.with(cover).load(scene.cover).into(cover);
			cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), SceneDetailActivity.class);
					IntentHelper.putSceneInfo(intent, scene);
					v.getContext().startActivity(intent);
				}
			});
		}
		// Hides the whole strip when the repository returned no scenes.
		root.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
		if (!lastIds.equals(ids.toString())) {
			// Only a change after an earlier non-empty result triggers the listener. Going from ""
			// to "5,7," stays silent; going from "5,7," to "5,8," calls onChanged.
			boolean changed = lastIds.length() > 0;
			lastIds = ids.toString();
			if (changed && listener != null) {
				listener.onChanged();
			}
		}
	}

	/**
	 * Each resume runs a fresh fetch, and show compares the new ids with the last ones.
	 */
	public void resume() {
		load();
	}

	public void destroy() {
		destroyed = true;
		// Drops result runnables that are posted but have not run yet; the destroyed flag covers
		// runnables posted later.
		handler.removeCallbacksAndMessages(null);
	}
}
