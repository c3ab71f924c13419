/*
 * Pulls the jump address that a launch Intent carries, either from its data URI or from the "URL"
 * extra; both methods return null when there is nothing to use.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.net.Uri;

import com.ralrazo.UI.UIMainActivity;

/**
 * 启动页从启动Intent里取要跳转的动作地址。
 */
public class IntentUrlParser {

	/** scheme 启动（如 xxx://open?url=...）：取参数 url，没有时取整个地址 */
	public static String parseSchemeUrl(Intent intent) {
		if (intent == null) {
			return null;
		}
		Uri data = intent.getData();
		if (data == null) {
			return null;
		}
		// getQueryParameter throws on opaque URIs, so only hierarchical ones are searched for url.
		if (data.isHierarchical()) {
			String url = data.getQueryParameter("url");
			if (url != null) {
				return url;
			}
		}
		return data.toString();
	}

	/** 其他应用带着extra "URL" 启动；带着 show_ 动作时是 JumpUrlControl 经启动页转给主界面的，"URL" 只是原地址，不再跳转 */
	public static String parseExtraUrl(Intent intent) {
		// && binds tighter than ||, so a null intent or an action starting with ACT_TAG gives
		// null, while a null action falls through to the extra.
		if (intent == null || intent.getAction() != null && intent.getAction().startsWith(UIMainActivity.ACT_TAG)) {
			return null;
		}
		return intent.getStringExtra("URL");
	}
}
