/*
 * Holds one tip page's images and links, as filled by DetailParser.parse.
 */
package com.ralrazo.UI.detail;

/**
 * 提示详情的一页（一种性别）：一张图，或两张图各带跳转。
 */
public class TipOption {
	public String gender;
	public String imageUrl;
	public String jumpUrl;
	public String firstImageUrl;
	public String secondImageUrl;
	public String firstJumpUrl;
	public String secondJumpUrl;

	/** 单图的地址；为 null 时用两张图 */
	public String getImageUrl() {
		// An empty address is treated as absent, the same as null.
		return imageUrl == null || imageUrl.length() == 0 ? null : imageUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}
}
