/*
 * Plain holder for share data; every field is public and any of them may be null.
 */
package com.nd.android.snsshare;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享内容：标题、正文、图片地址、链接，以及可选的要一起发布的图片。
 */
public class ShareContent implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String text;
	public String imageUrl;
	public String url;
	/** 随分享发布的图片，只在内存中传递 */
	public transient Bitmap bitmap;

	public ShareContent() {
	}

	/**
	 * Shallow copy: both objects refer to the same Bitmap instance.
	 */
	public ShareContent(ShareContent other) {
		title = other.title;
		text = other.text;
		imageUrl = other.imageUrl;
		url = other.url;
		bitmap = other.bitmap;
	}

	/**
	 * Leaves bitmap null; set it afterwards to attach an image.
	 */
	public static ShareContent create(String title, String text, String imageUrl, String url) {
		ShareContent content = new ShareContent();
		content.title = title;
		content.text = text;
		content.imageUrl = imageUrl;
		content.url = url;
		return content;
	}
}
