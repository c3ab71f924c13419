package com.ralrazo.UI;

import android.content.Context;

/**
 * 应用配置
 */
public class AppConfig {

	/** 主版本的包名，其他包名为分支版本 */
	private static final String MAIN_PACKAGE_NAME = "com.ralrazo.UI";

	private static AppConfig instance;

	/** 91桌面换肤风格版本 */
	public boolean VERSION_FOR_91DESK_CHANGE_STYLE = false;

	/** 关闭分享功能 */
	public boolean DISABLE_SHARE = false;

	public static synchronized AppConfig GetInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * 是否为分支包（以其他包名发布的版本）
	 */
	public static boolean isPackageBranchVer(Context context) {
		return !MAIN_PACKAGE_NAME.equals(context.getPackageName());
	}
}
