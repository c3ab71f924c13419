package com.ralrazo.UI.weather.view.listener;

/**
 * 资讯列表加载状态回调
 */
public interface LoadCallback {
	/** 一页加载完成 */
	void onLoad();

	/** 开始加载，emptyList 为当前列表是否为空 */
	void setNoData(boolean emptyList);
}
