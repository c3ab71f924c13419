/*
 * Holds the download directory in three static fields that setDir always moves together, so every
 * name a caller reads agrees.
 */
package com.belnevio.mobomarket.download.config;

import android.os.Environment;

import java.io.File;

/**
 * 下载目录。三个名字是同一个目录(以"/"结尾):下载的文件和它的同名.txt附属文件都放在这里。
 * 初始为外部存储的CalendarData/download/,由DownloadPathResolver按实际存储重新设置
 */
public class DownloadPaths {

	/**
	 * Computed when the class loads, before DownloadPathResolver may replace it.
	 */
	public static String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "CalendarData" + File.separator + "download" + File.separator;

	/** 下载流程使用的目录 */
	public static String downloadDir = dir;

	/** 安装包所在目录 */
	public static String APK_DIR = dir;

	/**
	 * 设置下载目录
	 */
	public static void setDir(String path) {
		// Adds the trailing separator when missing, so /a/b and /a/b/ both store /a/b/.
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		dir = path;
		downloadDir = path;
		APK_DIR = path;
	}
}
