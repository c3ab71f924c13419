package com.ralrazo.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.android.snsshare.ShareContent;

/**
 * 系统分享：把分享内容交给系统的"分享到"选择框。
 */
public class ShareHelper {
	private static ShareHelper instance;

	private ShareHelper() {
	}

	public static synchronized ShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/**
	 * 以纯文本分享：正文后接链接，标题作为主题。
	 */
	public void shareContent(Context context, ShareContent content) {
		String text = content.text == null ? "" : content.text;
		if (!TextUtils.isEmpty(content.url)) {
			text = text + " " + content.url;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, "分享到");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
