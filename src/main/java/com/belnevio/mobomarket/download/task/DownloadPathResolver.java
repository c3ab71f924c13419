/*
 * Picks the download root and, as a side effect, moves DownloadPaths to the download folder under
 * it.
 */
package com.belnevio.mobomarket.download.task;

import android.content.Context;
import android.os.Environment;

import com.belnevio.mobomarket.download.config.DownloadPaths;

import java.io.File;

/**
 * 确定下载的根目录:外部存储可用时为其中的CalendarData,否则为应用的内部文件目录。
 * 下载目录(DownloadPaths)是根目录下的download
 */
public class DownloadPathResolver {

	public static String resolve(Context context) {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = new File(Environment.getExternalStorageDirectory(), "CalendarData");
		} else {
			root = context.getFilesDir();
		}
		// The returned root ends in a separator; with external storage mounted it is CalendarData/
		// there and the download directory is CalendarData/download/.
		String rootPath = root.getAbsolutePath() + File.separator;
		DownloadPaths.setDir(rootPath + "download" + File.separator);
		return rootPath;
	}
}
