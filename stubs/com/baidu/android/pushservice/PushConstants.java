// Stand-in for the Baidu Push SDK (com.baidu.android.pushservice), which no Maven registry serves.
// Only the members the app calls.
package com.baidu.android.pushservice;

public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;
}
