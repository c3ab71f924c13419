package com.ralrazo.utils.image;

/**
 * 图片显示选项：加载中及失败时显示的默认图。
 */
public class ImageDisplayOptions {

	private int placeholder;

	public ImageDisplayOptions setDefaultImage(int resId) {
		placeholder = resId;
		return this;
	}

	public ImageDisplayOptions setPlaceholder(int resId) {
		return setDefaultImage(resId);
	}

	public int getPlaceholder() {
		return placeholder;
	}
}
