// Stand-in for the Baidu Push SDK (com.baidu.android.pushservice), which no Maven registry serves.
// Only the members the app calls; it keeps no connection and sends nothing, so no callbacks follow.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void listTags(Context context) {
	}

	public static void setTags(Context context, List<String> tags) {
	}

	public static void delTags(Context context, List<String> tags) {
	}
}
