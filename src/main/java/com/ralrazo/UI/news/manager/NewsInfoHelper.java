/*
 * Supplies the address of the video list request. It holds no state, so separate instances behave
 * the same.
 */
package com.ralrazo.UI.news.manager;

import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequest;

/**
 * 天气卡片资讯列表里的视频：视频列表的地址。
 */
public class NewsInfoHelper {

	public NewsInfoHelper() {
	}

	public String getUrl() {
		return GetVideoListRequestRequest.URL;
	}
}
