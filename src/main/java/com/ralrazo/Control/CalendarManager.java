/*
 * Base of the controller. It holds the application context and one DataModule. getYjcInfo has the
 * shared HuangLiHelper fill a new YjcInfo on each call, and DataModule reads the stored
 * backgrounds from preferences on demand.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.calendar.data.huangli.HuangLiHelper;
import com.ralrazo.CommData.BackgroudInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The calendar side of the controller: the almanac of a day and the stored backgrounds.
 */
public class CalendarManager {

	protected final Context context;
	private final DataModule dataModule;

	protected CalendarManager(Context context) {
		// Keeps the application context, so a long-lived subclass instance holds no screen;
		// DataModule gets the same context.
		this.context = context.getApplicationContext();
		dataModule = new DataModule(this.context);
	}

	/** The almanac of a Gregorian date. */
	public YjcInfo getYjcInfo(DateInfo date) {
		// A fresh object per call, so callers may keep or change it.
		YjcInfo info = new YjcInfo();
		HuangLiHelper.getInstance().fillYjcInfo(date, info);
		return info;
	}

	public DataModule getDataModule() {
		return dataModule;
	}

	/**
	 * Stored data: the backgrounds (skins) kept as a JSON array under "backgrounds" in the
	 * "calendar_data" preferences.
	 */
	public static class DataModule {
		private final Context context;

		DataModule(Context context) {
			this.context = context;
		}

		/** Adds the stored backgrounds to the list. */
		public void loadBackgrounds(ArrayList<BackgroudInfo> list) {
			// Read on every call; nothing is cached.
			SharedPreferences prefs = context.getSharedPreferences("calendar_data", Context.MODE_PRIVATE);
			try {
				// Appends without clearing. Missing strings read as empty and missing numbers as
				// 0, and on a parse failure the entries read before it stay.
				JSONArray array = new JSONArray(prefs.getString("backgrounds", "[]"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					BackgroudInfo info = new BackgroudInfo();
					info.source = jo.optString("source");
					info.bundleId = jo.optString("bundleId");
					info.image = jo.optString("image");
					info.act = jo.optString("act");
					info.beginTime = jo.optInt("beginTime");
					info.endTime = jo.optInt("endTime");
					info.showTime = jo.optInt("showTime");
					list.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
