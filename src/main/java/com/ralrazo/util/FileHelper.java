package com.ralrazo.util;

import java.io.File;

/**
 * 文件工具。
 */
public class FileHelper {

	/**
	 * 文件存在，且在 ms 毫秒内大小没有变化时返回true（例如下载已写完）。会阻塞调用线程 ms 毫秒。
	 */
	public static boolean isStable(String path, long ms) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		long length = file.length();
		long modified = file.lastModified();
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		return file.exists() && file.length() == length && file.lastModified() == modified;
	}
}
