/*
 * Numbers the sharing platforms with fixed integer ids and maps an id back to its platform.
 */
package com.nd.android.snsshare;

/**
 * 分享平台类型
 */
public class ShareTypes {

	public enum Platform {
		Other(0),
		SinaWeibo(1),
		WeChat(2),
		WeChatTimeline(3),
		QQ(4);

		public final int id;

		Platform(int id) {
			this.id = id;
		}

		/**
		 * Searches values() in order; an id no constant has, such as 9, yields Other rather than
		 * an exception.
		 */
		public static Platform valueOf(int id) {
			for (Platform platform : values()) {
				if (platform.id == id) {
					return platform;
				}
			}
			return Other;
		}
	}
}
