/*
 * Plain public fields with no behavior; sex uses the same codes as AccountInfo.
 */
package com.vellano.account.login.model;

/**
 * 用户的公开资料。
 */
public class UserProfile {

	public long loginUserId;
	public String nickName;
	public String avatarUrl;
	/** 1 男，2 女，0 未设置 */
	public int sex;
	public String province;
	public String city;
}
