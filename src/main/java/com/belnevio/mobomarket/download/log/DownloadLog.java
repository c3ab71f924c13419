/*
 * One static switch; DownloadScheduler writes its log lines only while debug is true.
 */
package com.belnevio.mobomarket.download.log;

/**
 * 下载模块的日志开关
 */
public class DownloadLog {

	public static boolean debug = false;
}
