/*
 * Reports each registered view once, the first time it overlaps the visible band of a scroll
 * container. Callers register views by hash code, pass the container to cacheView, feed the scroll
 * position through setScrollState and then call applyCache. applyCache walks the container's tree,
 * tests each registered view against the band and submits an Analytics event for it. clear forgets
 * registrations, reports and the container.
 */
package com.ralrazo.UI.tools;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.analytics.Analytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 视图曝光统计。
 */
public class ToolCache {

	/** 一个待上报展现的视图：广告的 html 与展现脚本 */
	public static class CacheEntry {
		public WeakReference<View> viewRef;
		public String html;
		public String onShowScript;
	}

	/** 登记的视图统计：事件 key（事件编号）、label、类型 */
	public static class ViewData {
		public String key;
		public String label;
		public int type;
	}

	private static ToolCache instance;

	/** 视图 hashCode → 统计信息 */
	private final Map<Integer, ViewData> registered = new HashMap<Integer, ViewData>();
	/** 已上报过展现的视图 */
	private final Set<Integer> reported = new HashSet<Integer>();
	private WeakReference<View> rootRef;
	private int visibleTop;
	private int visibleBottom;

	public static synchronized ToolCache getInstance() {
		if (instance == null) {
			instance = new ToolCache();
		}
		return instance;
	}

	public void register(int viewHash, ViewData data) {
		registered.put(viewHash, data);
	}

	/** 记下滚动容器，之后在它里面找登记过的视图 */
	public void cacheView(View root) {
		rootRef = new WeakReference<View>(root);
	}

	/** 可见区域 [top, bottom]（相对于滚动内容），scrollY 为当前滚动位置 */
	public void setScrollState(int top, int bottom, int scrollY) {
		// For top 0, bottom 800 and scrollY 300: height is 800 and the band becomes [300, 800].
		int height = bottom - top;
		visibleTop = Math.max(top, scrollY);
		visibleBottom = Math.min(bottom, scrollY + height);
	}

	/** 上报可见区域里登记过、还没上报的视图 */
	public void applyCache() {
		View root = rootRef == null ? null : rootRef.get();
		if (root instanceof ViewGroup) {
			collect((ViewGroup) root, 0);
		}
	}

	/**
	 * offset is the parent's top within the container's content, so adding a child's getTop gives
	 * its top in the same coordinates as the band.
	 */
	private void collect(ViewGroup parent, int offset) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int top = offset + child.getTop();
			ViewData data = registered.get(child.hashCode());
			// A view counts when it overlaps the band at all. Top 750 and height 100 against [300,
			// 800] pass, because 750 < 800 and 850 > 300. Marking it reported before submitting
			// keeps later scrolls from sending it again.
			if (data != null && !reported.contains(child.hashCode()) && child.getVisibility() == View.VISIBLE
					&& top < visibleBottom && top + child.getHeight() > visibleTop) {
				reported.add(child.hashCode());
				report(child, data);
			}
			// Recursion goes into every child group, registered or not, so registered views nested
			// at any depth are found.
			if (child instanceof ViewGroup) {
				collect((ViewGroup) child, top);
			}
		}
	}

	private void report(View view, ViewData data) {
		// Only keys made entirely of digits become event numbers; any other key is skipped without
		// a report.
		if (!TextUtils.isEmpty(data.key) && TextUtils.isDigitsOnly(data.key)) {
			Analytics.submitEvent(view.getContext(), Integer.parseInt(data.key), data.label);
		}
	}

	public void clear() {
		registered.clear();
		reported.clear();
		rootRef = null;
	}
}
