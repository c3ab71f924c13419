package com.ralrazo.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面行为汇报：本地记录器，按行为码累计次数并写日志，不向服务器上报。
 */
public class Reporter {

	private static final String TAG = "Reporter";
	private static Reporter instance;

	private final Map<String, Integer> actionCounts = new HashMap<String, Integer>();
	private long initTime;
	private long lastAliveTime;

	public static synchronized Reporter getInstance() {
		if (instance == null) {
			instance = new Reporter();
		}
		return instance;
	}

	public synchronized void init() {
		initTime = System.currentTimeMillis();
		actionCounts.clear();
	}

	public void reportAction(String action) {
		reportAction(action, 1);
	}

	public synchronized void reportAction(String action, int count) {
		Integer old = actionCounts.get(action);
		int total = (old == null ? 0 : old) + count;
		actionCounts.put(action, total);
		Log.d(TAG, "action " + action + " +" + count + " total=" + total);
	}

	public synchronized void reportAlive() {
		lastAliveTime = System.currentTimeMillis();
		Log.d(TAG, "alive, " + (lastAliveTime - initTime) / 1000 + "s since init");
	}
}
