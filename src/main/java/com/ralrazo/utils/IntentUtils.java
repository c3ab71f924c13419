/*
 * Turns links into launchable Intents: intent: URIs are parsed, other links become ACTION_VIEW,
 * and either is returned only when some activity can handle it, otherwise null.
 */
package com.ralrazo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URISyntaxException;

/**
 * 深度链接与 intent: 地址的解析。解析出的Intent没有应用能打开时返回null。
 */
public class IntentUtils {

	/**
	 * 带scheme且不是网页地址（http/https）的链接。
	 */
	public static boolean isDeepLink(String link) {
		if (TextUtils.isEmpty(link)) {
			return false;
		}
		String scheme = Uri.parse(link).getScheme();
		return !TextUtils.isEmpty(scheme) && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
	}

	public static Intent getDeepLinkIntent(Context context, String link) {
		if (isIntentUrl(link)) {
			return parseIntent(context, link);
		}
		return resolveViewIntent(context, link);
	}

	public static boolean isIntentUrl(String url) {
		return url != null && url.startsWith("intent:");
	}

	public static Intent parseIntent(Context context, String url) {
		try {
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// With the component and selector cleared, the target comes from resolving action,
			// data and categories, and BROWSABLE limits matches to activities that accept browser
			// links.
			intent.setComponent(null);
			intent.setSelector(null);
			return resolve(context, intent);
		} catch (URISyntaxException e) {
			// A malformed intent: URI gives null.
			e.printStackTrace();
			return null;
		}
	}

	public static Intent resolveViewIntent(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		return resolve(context, intent);
	}

	private static Intent resolve(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// A non-Activity context needs NEW_TASK to start an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		PackageManager pm = context.getPackageManager();
		// An empty match list means no activity can open the intent.
		if (pm.queryIntentActivities(intent, 0).isEmpty()) {
			return null;
		}
		return intent;
	}
}
