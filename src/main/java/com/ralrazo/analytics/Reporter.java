/*
 * Keeps in-memory counts per action code, logs each report, and logs time since init on
 * reportAlive. Counts live only in the singleton and are lost with the process.
 */
package com.ralrazo.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面行为汇报：本地记录器，按行为码累计发生次数并写日志，不向服务器上报。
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

	/**
	 * Resets the counts and the reference time for reportAlive.
	 */
	public synchronized void init() {
		initTime = System.currentTimeMillis();
		actionCounts.clear();
	}

	public void reportAction(String action) {
		record(action, null);
	}

	/**
	 * 记录行为及其附带的数值（例如已加载的条数）。
	 */
	public void reportAction(String action, int value) {
		record(action, value);
	}

	/**
	 * Synchronized so that concurrent reports of the same action do not lose increments.
	 */
	private synchronized void record(String action, Integer value) {
		Integer old = actionCounts.get(action);
		int count = (old == null ? 0 : old) + 1;
		actionCounts.put(action, count);
		Log.d(TAG, "action " + action + (value == null ? "" : " value=" + value) + " count=" + count);
	}

	public synchronized void reportAlive() {
		lastAliveTime = System.currentTimeMillis();
		// Whole seconds through integer division, e.g. 90500 ms after init logs 90s; without init,
		// initTime is 0 and the figure counts from the epoch.
		Log.d(TAG, "alive, " + (lastAliveTime - initTime) / 1000 + "s since init");
	}
}
