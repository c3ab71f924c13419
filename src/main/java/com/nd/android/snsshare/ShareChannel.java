/*
 * Describes one share target (icon, title, platform id and two behaviour flags) and forwards
 * share, login and login checks to ShareManager with the context captured at construction. That
 * context must be an Activity for Weibo login and QQ sharing, which otherwise fail with a toast.
 */
package com.nd.android.snsshare;

import android.content.Context;

/**
 * 一个分享渠道。分享、登录都交给ShareManager按平台处理。
 * isDirectShare：点击即分享；requiresLogin：先登录，再进入编辑页分享。
 */
public class ShareChannel {
	public int iconRes;
	public int platformId;
	public String title;
	public boolean isDirectShare;
	public boolean requiresLogin;

	protected final Context context;

	public ShareChannel(Context context, ShareTypes.Platform platform, int iconRes, String title,
			boolean isDirectShare, boolean requiresLogin) {
		this.context = context;
		this.platformId = platform.id;
		this.iconRes = iconRes;
		this.title = title;
		this.isDirectShare = isDirectShare;
		this.requiresLogin = requiresLogin;
	}

	public void share(ShareContent content, ShareListener listener) {
		ShareManager.share(context, this, content, listener);
	}

	public boolean isLoggedIn() {
		return ShareManager.isLoggedIn(context, this);
	}

	public void login(ShareListener listener) {
		ShareManager.login(context, this, listener);
	}

	/**
	 * 账号已绑定，即已登录授权。
	 */
	public boolean isBound() {
		return isLoggedIn();
	}

	/**
	 * Passes no listener, so the caller gets no signal when authorization ends and must check
	 * isBound afterwards.
	 */
	public void bind() {
		login(null);
	}

	public interface ShareListener {
		public void onComplete();
	}
}
