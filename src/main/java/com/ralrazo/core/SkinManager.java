/*
 * Keeps track of the widget skins on this device. Installed skins are found by parsing skin.json
 * in each folder under the skin folder, and online lists come from the controller's skin loader.
 * hasNewSkin compares an online list against the highest id remembered in this class's own
 * preferences file. The singleton holds the application context and the skin picked for the detail
 * page; static methods fall back to CalendarApp.appContext when the singleton does not exist yet.
 */
package com.ralrazo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.Widget.cache.SkinInfo;
import com.ralrazo.Widget.cache.SkinList;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 插件皮肤管理。已安装的皮肤各占皮肤目录（外部存储的应用目录下 skins，不可用时为内部目录）下的一个子目录，
 * 其中的 skin.json 记有 id、name、source、rating 和 preview。
 */
public class SkinManager {

	private static final String SKIN_DIR = "skins";
	private static final String SKIN_INFO_FILE = "skin.json";
	private static final String PREFS_NAME = "skin_manager";
	private static final String KEY_MAX_SKIN_ID = "max_skin_id";
	private static final String KEY_CURRENT_SKIN = "current_skin_id";
	/** 检查新皮肤时读取的在线列表条数 */
	private static final int CHECK_COUNT = 8;

	/**
	 * Created lazily by getInstance; getContext reads it, so static calls made before it exists
	 * use CalendarApp.appContext instead.
	 */
	private static SkinManager instance;

	private final Context context;
	private SkinInfo currentSkin;

	private SkinManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SkinManager getInstance(Context context) {
		if (instance == null) {
			instance = new SkinManager(context);
		}
		return instance;
	}

	/**
	 * 读取在线皮肤列表的第一页（阻塞，须在后台线程调用）。
	 */
	public static void loadSkinList(ArrayList list) {
		// Always asks the loader for page 0 with CHECK_COUNT items; the list is filled in place,
		// and the call blocks until the loader returns.
		CalendarController.getInstance(getContext()).getSkinLoader().loadSkinList(list, 0, CHECK_COUNT);
	}

	/**
	 * 在线列表中有比上次见过的更新（id更大）的皮肤时返回true，并记下这次见到的最大id。
	 * 第一次检查只记录，不算有新皮肤。
	 */
	public boolean hasNewSkin(SkinList onlineList) {
		SharedPreferences prefs = getPrefs();
		// -1 means no check has run yet. For example, a first check seeing ids 3 and 7 stores 7
		// and returns false; a later list with 9 stores 9 and returns true; a list with only 5
		// writes nothing and returns false.
		int known = prefs.getInt(KEY_MAX_SKIN_ID, -1);
		int max = known;
		for (SkinInfo skin : onlineList) {
			if (skin.getId() > max) {
				max = skin.getId();
			}
		}
		if (max != known) {
			prefs.edit().putInt(KEY_MAX_SKIN_ID, max).apply();
		}
		return known >= 0 && max > known;
	}

	/**
	 * 核对已安装皮肤的文件是否还在，已被删除的标为未安装。有变化时返回true。
	 */
	public boolean updateSkinStates(SkinList list) {
		boolean changed = false;
		for (SkinInfo skin : list) {
			// Only installed skins that have a path are checked; a skin whose folder has vanished
			// or is now a plain file is marked not installed.
			if (skin.isInstalled() && skin.getPath() != null && !new File(skin.getPath()).isDirectory()) {
				skin.setInstalled(false);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * 记下用户选中的皮肤（供皮肤详情页使用）。
	 */
	public void setCurrentSkin(SkinInfo skin) {
		currentSkin = skin;
		// Only the id is persisted; the SkinInfo object stays in memory, and getCurrentSkin
		// returns null until this is called in the current process.
		getPrefs().edit().putInt(KEY_CURRENT_SKIN, skin.getId()).apply();
	}

	/**
	 * 在线皮肤已安装到本机后，改按本机皮肤处理。
	 */
	public static void resetSkin(SkinInfo skin) {
		skin.setRemote(false);
	}

	/**
	 * 把皮肤目录中已安装的皮肤加入列表。
	 */
	public static void loadLocalSkins(ArrayList list) {
		File[] dirs = getSkinDir(getContext()).listFiles();
		// listFiles returns null when the folder does not exist or cannot be read, and in that
		// case nothing is added.
		if (dirs == null) {
			return;
		}
		for (File dir : dirs) {
			File infoFile = new File(dir, SKIN_INFO_FILE);
			// Plain files and folders without a skin.json are skipped.
			if (!dir.isDirectory() || !infoFile.isFile()) {
				continue;
			}
			// A malformed or unreadable skin.json throws, which skips that folder only; the other
			// skins are still added.
			try {
				JSONObject jo = new JSONObject(readText(infoFile));
				SkinInfo skin = new SkinInfo();
				// optInt gives 0 when the id key is missing, and rating falls back to 0 as well.
				skin.setId(jo.optInt("id"));
				skin.setName(jo.optString("name"));
				skin.setSource(jo.optString("source"));
				skin.setRating((float) jo.optDouble("rating", 0));
				skin.setPreviewFile(jo.optString("preview"));
				skin.setRemote(false);
				skin.setPath(dir.getAbsolutePath());
				skin.setInstalled(true);
				list.add(skin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static File getSkinDir(Context context) {
		// getExternalFilesDir returns null when external storage is unavailable; the internal
		// fallback folder is not created here.
		File dir = context.getExternalFilesDir(SKIN_DIR);
		if (dir == null) {
			dir = new File(context.getFilesDir(), SKIN_DIR);
		}
		return dir;
	}

	private static String readText(File file) throws java.io.IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The buffer is sized from the file length, and the loop continues because a single
			// read may return fewer bytes; if the file ends early, only the bytes actually read
			// are decoded.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} finally {
			in.close();
		}
	}

	private static Context getContext() {
		return instance != null ? instance.context : CalendarApp.appContext;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 皮肤详情页显示的皮肤（列表里点中的那款） */
	public SkinInfo getCurrentSkin() {
		return currentSkin;
	}

	/** 已安装皮肤所在的目录 */
	public static File getSkinFolder(Context context) {
		return getSkinDir(context);
	}
}
