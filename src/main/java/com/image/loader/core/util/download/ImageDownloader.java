/*
 * Downloads a URL to filePath in 8 KB chunks on the calling thread, creating the parent folders
 * first. A non-200 status or any exception gives false, and the connection is disconnected
 * afterwards.
 */
package com.image.loader.core.util.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络图片下载成文件（阻塞调用）。
 */
public class ImageDownloader {

	/** @return 下载成功为 true */
	public static boolean download(String url, String filePath) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// The status is checked before the file is created, so a failed status leaves no file
			// behind.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			File file = new File(filePath);
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
