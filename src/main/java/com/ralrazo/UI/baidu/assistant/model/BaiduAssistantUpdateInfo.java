/*
 * Carries the download URL used for upgrading through the assistant app. checkAssistantUpgrade
 * leaves it null when that app is absent.
 */
package com.ralrazo.UI.baidu.assistant.model;

import java.io.Serializable;

/**
 * 通过百度手机助手升级时的下载信息。
 */
public class BaiduAssistantUpdateInfo implements Serializable {
	/**
	 * Fixed so the serialized form stays compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
