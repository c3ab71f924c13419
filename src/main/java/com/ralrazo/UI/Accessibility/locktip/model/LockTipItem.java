/*
 * Immutable record of one device family's guidance: the system type used to choose hint images,
 * the manufacturer key and the component of that family's auto-start settings screen. openSettings
 * launches that screen, and recordStep saves progress for each system type.
 */
package com.ralrazo.UI.Accessibility.locktip.model;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.nd.calendar.common.SettingsStore;

/**
 * 一种机型的自启动设置引导：系统类型（LockTipOperationActivity 按它选提示图）和系统设置页。
 */
public class LockTipItem {

	private final int systemType;
	private final String manufacturer;
	private final ComponentName settingsPage;

	public LockTipItem(int systemType, String manufacturer, ComponentName settingsPage) {
		this.systemType = systemType;
		this.manufacturer = manufacturer;
		this.settingsPage = settingsPage;
	}

	public int getSystemType() {
		return systemType;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	/** 打开该机型的自启动设置页，打不开时打开本应用的详情页 */
	public void openSettings(Activity activity) {
		Intent intent = new Intent();
		intent.setComponent(settingsPage);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any failure to start the component, such as the component not existing on this device,
		// falls back to the app details screen.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + activity.getPackageName()));
			details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(details);
		}
	}

	/** 记下引导进行到第几步 */
	public void recordStep(Context context, int step) {
		SettingsStore store = SettingsStore.getInstance(context);
		// The key includes the system type, so progress for one device family does not overwrite
		// another's.
		store.putInt("lock_tip_step_" + systemType, step);
		store.commit();
	}
}
