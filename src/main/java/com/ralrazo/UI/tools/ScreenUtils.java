/*
 * Keeps a process-wide list of ad display entries. submit records an entry and passes its html and
 * show script to ImageResultHelper.load; the release methods drop records, either all of them or
 * only those whose view is gone or sits under a given container. All list access is synchronized
 * on the single instance.
 */
package com.ralrazo.UI.tools;

import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.weather.view.gesture.helper.ImageResultHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 绑在视图上的广告展现脚本：提交时执行，视图所在的页面销毁时丢掉。
 */
public class ScreenUtils {
	private static ScreenUtils instance;
	private final List<ToolCache.CacheEntry> entries = new ArrayList<ToolCache.CacheEntry>();

	public static synchronized ScreenUtils getInstance() {
		if (instance == null) {
			instance = new ScreenUtils();
		}
		return instance;
	}

	/** 执行这个视图的展现脚本 */
	public synchronized void submit(ToolCache.CacheEntry entry) {
		entries.add(entry);
		ImageResultHelper.load(entry.html, entry.onShowScript);
	}

	/** 主界面退出时丢掉全部记录 */
	public synchronized void release() {
		entries.clear();
	}

	/** 屏幕高度（像素） */
	public int getScreenHeight() {
		return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/** 丢掉 group 里（或已回收）的视图的记录 */
	public synchronized void release(ViewGroup group) {
		for (Iterator<ToolCache.CacheEntry> it = entries.iterator(); it.hasNext();) {
			View view = it.next().viewRef.get();
			// A cleared weak reference means the view was garbage collected, so its record is
			// dropped as well.
			if (view == null || isInside(view, group)) {
				it.remove();
			}
		}
	}

	private static boolean isInside(View view, ViewGroup group) {
		// The walk starts at the view itself, so a view equal to group counts as inside; it stops
		// at the first parent that is not a View, such as the root's ViewParent.
		for (Object parent = view; parent instanceof View; parent = ((View) parent).getParent()) {
			if (parent == group) {
				return true;
			}
		}
		return false;
	}
}
