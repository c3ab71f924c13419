/*
 * Maps a download address to a file path inside the download directory; init may fix that
 * directory, otherwise DownloadPaths supplies it.
 */
package com.belnevio.mobomarket.download.flow;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.config.DownloadPaths;

import java.io.File;

/**
 * 下载流程:确定下载目录和下载文件的保存路径
 */
public class DownloadFlowHelper {

	/**
	 * Null until init, and getSavePath falls back to DownloadPaths.downloadDir while it is.
	 */
	private static String downloadDir;

	/**
	 * 设置并建立下载目录
	 */
	public static void init(Context context, String dir) {
		// The result of mkdirs is not checked; the path is stored even if the folder could not be
		// made.
		new File(dir).mkdirs();
		downloadDir = dir;
	}

	/**
	 * 地址对应的保存路径:下载目录 + 地址路径的最后一段(没有时用地址的哈希值)
	 */
	public static String getSavePath(String url) {
		String dir = downloadDir != null ? downloadDir : DownloadPaths.downloadDir;
		// The last decoded path segment; the query is not part of it, so a path ending in app.apk
		// gives app.apk whatever query follows.
		String name = Uri.parse(url).getLastPathSegment();
		if (name != null) {
			// Keeps only what follows the last separator, so a decoded segment that contains a
			// slash still names a file directly in the directory.
			name = new File(name).getName();
		}
		if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
			// An empty, . or .. name becomes the decimal absolute hash of the whole address, so an
			// address with no path gets a name of digits only.
			name = String.valueOf(Math.abs(url.hashCode()));
		}
		return new File(dir, name).getAbsolutePath();
	}
}
