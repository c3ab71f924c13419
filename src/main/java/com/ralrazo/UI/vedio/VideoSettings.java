/*
 * Reads and writes the video auto-play choice index in the app's settings store.
 */
package com.ralrazo.UI.vedio;

import com.nd.calendar.common.SettingsStore;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.UI.CalendarApp;

/**
 * 视频自动播放：0 使用流量和Wifi，1 仅Wifi，2 关闭。
 */
public class VideoSettings {

	public static int getAutoPlayIndex() {
		int index = SettingsStore.getInstance(CalendarApp.appContext).getInt(ComDataDef.ConfigSet.CONFIG_KEY_VIDEO_AUTO_PLAY, 1);
		// A missing key and any stored value outside 0 to 2 both read as 1.
		return index < 0 || index > 2 ? 1 : index;
	}

	/**
	 * The index is stored as given without a range check, and commit persists it; reads apply the
	 * range.
	 */
	public static void setAutoPlayIndex(int index) {
		SettingsStore store = SettingsStore.getInstance(CalendarApp.appContext);
		store.putInt(ComDataDef.ConfigSet.CONFIG_KEY_VIDEO_AUTO_PLAY, index);
		store.commit();
	}
}
