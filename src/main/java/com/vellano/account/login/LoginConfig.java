/*
 * Static, mutable settings for the account login screens, read directly by other classes;
 * ThirdPartyLogin.init reads the two app ids when it creates the SDK clients.
 */
package com.vellano.account.login;

/**
 * 账号模块的配置（AccountManager.init 时置为已初始化）
 */
public class LoginConfig {

	/** 0 只用账号登录；1 加上QQ、微信、微博；2 再加人人、腾讯微博、百度 */
	public static int loginMode = 1;

	/** 登录页可用手机号登录 */
	public static boolean phoneLoginEnabled = true;

	public static boolean initialized = false;

	/** 服务协议、隐私条例、用户协议的网页，为空时不显示 */
	public static String serviceInfoUrl;
	public static String privacyInfoUrl;
	public static String agreementUrl;

	public static String wxAppId = "YOUR_WECHAT_APP_ID";
	public static String qqAppId = "YOUR_QQ_APP_ID";
}
