/*
 * Root directory chosen by DownloadPathResolver and set by DownloadManager2.init; null before
 * that.
 */
package com.belnevio.mobomarket.download.task;

/**
 * 下载存储的根目录
 */
public class DownloadStorage {

	public static String rootPath;
}
