/*
 * Manages two cache directories. getInstance and init create both directories and remember the
 * application context. Static helpers list the skin fragment files, read the current background
 * file name from the skin_cache preferences, and derive a background's cache file name from the
 * MD5 of its image URL. clear empties only the temp directory.
 */
package com.ralrazo.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.CommData.BackgroudInfo;
import com.ralrazo.UI.CalendarApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 应用文件缓存：背景（皮肤）碎片图片放在 files/skin_fragments，文件名为图片地址的MD5；
 * 临时文件（如分享截图）放在 cache/tmp，退出主界面时清掉。
 */
public class CacheManager {

	private static final String SKIN_DIR = "skin_fragments";
	private static final String TEMP_DIR = "tmp";
	private static final String PREFS_NAME = "skin_cache";
	private static final String KEY_CURRENT_BACKGROUND = "current_background";

	/**
	 * Set by init; the static helpers fall back to CalendarApp.appContext while it is null.
	 */
	private static Context appContext;
	private static CacheManager instance;

	private final Context context;

	private CacheManager(Context context) {
		this.context = context;
	}

	public static synchronized CacheManager getInstance(Context context) {
		// init runs on every call, so the directories are created again if they were removed.
		init(context);
		if (instance == null) {
			// The instance keeps the first application context it received.
			instance = new CacheManager(appContext);
		}
		return instance;
	}

	/**
	 * 建好缓存目录。
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
		getSkinDir(appContext).mkdirs();
		getTempDir(appContext).mkdirs();
	}

	/**
	 * 删除临时文件。
	 */
	public void clear() {
		File[] files = getTempDir(context).listFiles();
		if (files != null) {
			for (File f : files) {
				// Only the direct children are deleted; File.delete fails on a directory that
				// still has contents.
				f.delete();
			}
		}
	}

	/**
	 * 已缓存的背景碎片文件。
	 */
	public static ArrayList<File> getSkinFragmentFiles() {
		ArrayList<File> list = new ArrayList<File>();
		File[] files = getSkinDir(getContext()).listFiles();
		if (files != null) {
			for (File f : files) {
				// Subdirectories are skipped; only regular files are listed.
				if (f.isFile()) {
					list.add(f);
				}
			}
		}
		return list;
	}

	/**
	 * 当前使用的背景图片的文件名，没有时为空串。
	 */
	public static String getBackgroundFileName(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_CURRENT_BACKGROUND, "");
	}

	/**
	 * 背景图片的缓存文件名（图片地址的MD5）。没有图片地址时抛出 FileNotFoundException。
	 */
	public static String getFileName(BackgroudInfo info) throws FileNotFoundException {
		// Every failure, including a missing image or a digest error, becomes
		// FileNotFoundException, so callers handle a single exception type.
		if (info == null || TextUtils.isEmpty(info.image)) {
			throw new FileNotFoundException("background has no image");
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(info.image.getBytes("UTF-8"));
			// The signum 1 keeps the number positive, and %032x pads with zeros, so a digest
			// starting with a zero byte still gives 32 hex characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}

	private static Context getContext() {
		return appContext != null ? appContext : CalendarApp.appContext;
	}

	private static File getSkinDir(Context context) {
		return new File(context.getFilesDir(), SKIN_DIR);
	}

	static File getTempDir(Context context) {
		return new File(context.getCacheDir(), TEMP_DIR);
	}
}
