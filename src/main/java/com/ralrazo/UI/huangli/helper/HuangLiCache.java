/*
 * Process-wide, lazily created map of cached values, guarded by the instance's lock.
 */
package com.ralrazo.UI.huangli.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 黄历页面的内存缓存；主界面退出或关闭系统对话框时清空。
 */
public class HuangLiCache {
	private static HuangLiCache instance;
	private final Map<String, Object> cache = new HashMap<String, Object>();

	/**
	 * Synchronized so concurrent first calls share a single instance.
	 */
	public static synchronized HuangLiCache getInstance() {
		if (instance == null) {
			instance = new HuangLiCache();
		}
		return instance;
	}

	/**
	 * Synchronized on the instance, like any other method of this class that touches the map.
	 */
	public synchronized void clear() {
		cache.clear();
	}
}
