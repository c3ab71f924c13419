/*
 * Reads per-module voice switches from settings and works out which voice packages are on the
 * device. loadDownloaded adds the built-in system voice. mergeStates copies downloaded and in-use
 * flags from the local list onto an online list by id. The singleton is only needed for
 * mergeStates.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;

import com.nd.calendar.common.SettingsStore;
import com.ralrazo.UI.CalendarApp;

/**
 * 语音播报的模块开关（设置 "voice_enable_模块名"，默认打开）。
 */
public class VoiceManager {

	public static boolean isEnabled(String module) {
		// The key is "voice_enable_" plus the module name, for example "voice_enable_weather"; a
		// module never set counts as enabled.
		return SettingsStore.getInstance(CalendarApp.appContext).getBoolean("voice_enable_" + module, true);
	}

	public static boolean isModuleAvailable(String module) {
		return isEnabled(module);
	}

	private static VoiceManager instance;

	/**
	 * Synchronized so concurrent first calls create only one instance; the context is not used.
	 */
	public static synchronized VoiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceManager();
		}
		return instance;
	}

	/** 本机已有的语音包：系统的语音合成（id 0），一直在用。 */
	public static void loadDownloaded(VoiceItemList list) {
		// Id 0 is the system voice, which is always marked downloaded and in use.
		VoiceItem tts = new VoiceItem(0, "系统语音");
		tts.setDownloaded(true);
		tts.setInUse(true);
		list.add(tts);
	}

	/** 按本机的语音包标出线上列表中哪些已下载、在使用。 */
	public void mergeStates(VoiceItemList local, VoiceItemList online) {
		// Every online item is reset first, so items missing from the local list end up with both
		// flags false. Each item scans the whole local list, so the cost is online size times
		// local size.
		for (VoiceItem item : online) {
			item.setDownloaded(false);
			item.setInUse(false);
			for (VoiceItem l : local) {
				if (l.getId() == item.getId()) {
					item.setDownloaded(true);
					item.setInUse(l.isInUse());
				}
			}
		}
	}
}
