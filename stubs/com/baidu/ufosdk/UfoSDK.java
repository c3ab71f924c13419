// Stand-in for Baidu's UfoSDK (user feedback), which no package registry serves. It keeps the
// settings that the app makes; the feedback page is the vendor's and is not rebuilt.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;

public class UfoSDK {
	private static String userName = "";
	private static String userId = "";

	public static void init(Context context) {
	}

	public static void openRobotAnswer() {
	}

	public static void setTitleBarColor(int color) {
	}

	public static void setTitleTextColor(int color) {
	}

	public static void setRightBtnTextColor(int color) {
	}

	public static void setBackbtnTextColor(int color) {
	}

	public static void setUserName(String name) {
		userName = name;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void setFaceBottomEntrance(int entrance) {
	}

	/** The vendor's feedback page: an intent that names it, with the user set above. */
	public static Intent getStartFaqIntent(Context context, int from, int faqId) {
		Intent intent = new Intent("com.baidu.ufosdk.FEEDBACK");
		intent.putExtra("userName", userName);
		intent.putExtra("userId", userId);
		return intent;
	}
}
