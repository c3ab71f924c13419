/*
 * Serves pager pages from three reused SceneDetailView instances: position p uses slot p % 3 and
 * binds scene p into it. destroyItem leaves views in place, so a slot's view is rebound when its
 * next position is instantiated. The activity reads slots through getPageView and extends the same
 * list object through appendScenes.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.Uploading;

import java.util.ArrayList;

public class SceneDetailPageAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<SceneInfo> sceneList;
	/**
	 * Positions 0, 3, 6… share slot 0; 1, 4, 7… share slot 1; and so on.
	 */
	private SceneDetailView[] pageViews = new SceneDetailView[3];

	private int currentIndex = 1;
	private long fromUid;
	private int screenWidth;
	private long focusLikeItemId = 0;
	private long focusCommentItemId = 0;

	private boolean showCommentOnce = false;
	private int commentPosition = -1;

	public SceneDetailPageAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, so appendScenes grows that same list.
	 */
	public void setData2(ArrayList<SceneInfo> data, long fromUid,
			int screenWidth, long focusLikeItemId, long focusCommentItemId) {
		this.sceneList = data;
		this.fromUid = fromUid;
		this.screenWidth = screenWidth;
		this.focusLikeItemId = focusLikeItemId;
		this.focusCommentItemId = focusCommentItemId;
	}

	/**
	 * Null or empty batches are ignored; the caller notifies the pager afterwards.
	 */
	public void appendScenes(ArrayList<SceneInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		sceneList.addAll(list);
	}

	public void setCommentPosition(int p) {
		commentPosition = p;
	}

	public void setShowCommentOnce(boolean b) {
		showCommentOnce = b;
	}

	public SceneInfo getSceneInfo(int position) {
		return sceneList.get(position);
	}

	public SceneDetailView getPageView(int pageIndex) {
		// Indexes above 2 give null; negative indexes throw.
		return pageIndex > 2 ? null : pageViews[pageIndex];
	}

	@Override
	public int getCount() {
		return sceneList != null ? sceneList.size() : 0;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// 三个页面视图循环复用，这里不移除
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		currentIndex = position % 3;
		try {
			if (pageViews[position % 3] == null) {
				pageViews[position % 3] = new SceneDetailView(context);
				// Comments open only on the first creation of the slot for commentPosition. The
				// flag is then cleared, so later rebinds keep their earlier setting.
				if(position == commentPosition){
					pageViews[position % 3].setShowComment(showCommentOnce);
					showCommentOnce = false;					
				}else{
					pageViews[position % 3].setShowComment(false);
				}
			}
			
			SceneInfo info = sceneList.get(position);			
			float scale = 1f;
			// Local uploads take their aspect ratio from a bounds-only decode of the cached file,
			// so a 1080×1920 image gives 1920 / 1080 ≈ 1.78. Network scenes keep 1.
			if (info.from_net != SceneInfo.FROM_NET) {
				// 获取本地图片高宽
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(((Uploading) info).cache_path, options1);
				scale = (float) options1.outHeight / (float) options1.outWidth;
			}
			pageViews[position % 3].setFocusCommentItemId(focusCommentItemId);
			pageViews[position % 3].setFocusLikeItemId(focusLikeItemId);
			pageViews[position % 3].setData(sceneList.get(position), fromUid, scale, screenWidth);
			
			view = pageViews[position % 3].getView();			
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the view is returned as it stands, which is null if getView had not
			// run yet, and it is not added to the container.
			return view;
		}
		try {
			((ViewPager) container).addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
