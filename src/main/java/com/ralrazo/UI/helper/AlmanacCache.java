/*
 * Lazy singleton around a string-keyed map; creation is synchronized on the class and clear on the
 * instance.
 */
package com.ralrazo.UI.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 万年历页面的内存缓存；主界面退出或关闭系统对话框时清空。
 */
public class AlmanacCache {
	private static AlmanacCache instance;
	private final Map<String, Object> cache = new HashMap<String, Object>();

	public static synchronized AlmanacCache getInstance() {
		if (instance == null) {
			instance = new AlmanacCache();
		}
		return instance;
	}

	public synchronized void clear() {
		cache.clear();
	}
}
