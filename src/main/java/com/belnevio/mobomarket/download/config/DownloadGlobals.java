package com.belnevio.mobomarket.download.config;

import android.content.Context;

/**
 * 下载模块的全局对象
 */
public class DownloadGlobals {

	/** 应用上下文,下载服务或DownloadManager2初始化时设置 */
	public static Context appContext;
}
