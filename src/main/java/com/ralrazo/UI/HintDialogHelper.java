package com.ralrazo.UI;

import android.content.Context;
import android.widget.Toast;

/**
 * 各种提示框与提示。
 */
public class HintDialogHelper {

	/** 没有网络时的提示 */
	public static void showNetworkHint(Context context) {
		Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
	}
}
