/*
 * Process-wide singleton holding a fixed list of LockTipItem entries, each with a system type, a
 * lowercase manufacturer key and a settings activity. load fills the list once. getAvailableItems
 * keeps the entries whose key equals the device's Build.MANUFACTURER in lowercase.
 */
package com.ralrazo.UI.Accessibility.locktip;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.ralrazo.UI.Accessibility.locktip.model.LockTipItem;

import java.util.ArrayList;

/**
 * 各机型的自启动引导项；本机厂商对得上的项为可用项。
 */
public class LockTipManager {

	private static LockTipManager instance;

	private final ArrayList<LockTipItem> items = new ArrayList<LockTipItem>();

	public static synchronized LockTipManager getInstance() {
		if (instance == null) {
			instance = new LockTipManager();
		}
		return instance;
	}

	public synchronized void load(Context context) {
		// Repeat calls do nothing, so the list is never duplicated; before the first call, every
		// query returns an empty list.
		if (!items.isEmpty()) {
			return;
		}
		items.add(new LockTipItem(102, "xiaomi", new ComponentName("com.miui.securitycenter",
				"com.miui.permcenter.autostart.AutoStartManagementActivity")));
		items.add(new LockTipItem(303, "huawei", new ComponentName("com.huawei.systemmanager",
				"com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")));
		items.add(new LockTipItem(402, "meizu", new ComponentName("com.meizu.safe",
				"com.meizu.safe.permission.SmartBGActivity")));
		items.add(new LockTipItem(502, "vivo", new ComponentName("com.iqoo.secure",
				"com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")));
	}

	public synchronized ArrayList<LockTipItem> getAllItems() {
		// Returns a copy so callers cannot change the shared list.
		return new ArrayList<LockTipItem>(items);
	}

	/** 厂商与本机相同的引导项 */
	public synchronized ArrayList<LockTipItem> getAvailableItems(Context context) {
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		ArrayList<LockTipItem> list = new ArrayList<LockTipItem>();
		for (LockTipItem item : items) {
			// This is an exact match, so a manufacturer string that differs in anything besides
			// case matches nothing.
			if (item.getManufacturer().equals(manufacturer)) {
				list.add(item);
			}
		}
		return list;
	}
}
