/*
 * Profile of the signed-in account with a JSON round trip: toJson writes every field under its own
 * field name and fromJson reads the same names back.
 */
package com.vellano.account.login.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录账号的资料（其余成员由账号模块补充）。
 */
public class AccountInfo {

	public long loginUserId;
	/** 同一用户的旧账号id，没有时为0 */
	public long secondUserId;
	public String sessionId;
	public String nickName;
	/** 1 男，2 女，0 未设置 */
	public int sex;
	/** yyyy-MM-dd */
	public String birthday;
	public String phone;
	public String faceIconUrl;
	public String qqAccount;
	public String weixinAccount;
	public String sinaAccount;
	public String province;
	public String city;
	/** 自动登录令牌 */
	public String token;

	/**
	 * Null string fields are dropped, because org.json's put removes a key given null; fromJson
	 * then reads them back as null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("loginUserId", loginUserId);
		jo.put("secondUserId", secondUserId);
		jo.put("sessionId", sessionId);
		jo.put("nickName", nickName);
		jo.put("sex", sex);
		jo.put("birthday", birthday);
		jo.put("phone", phone);
		jo.put("faceIconUrl", faceIconUrl);
		jo.put("qqAccount", qqAccount);
		jo.put("weixinAccount", weixinAccount);
		jo.put("sinaAccount", sinaAccount);
		jo.put("province", province);
		jo.put("city", city);
		jo.put("token", token);
		return jo;
	}

	/**
	 * Missing numbers become 0, so stored data without sex reads back as unset and without
	 * secondUserId as having no old account.
	 */
	public static AccountInfo fromJson(JSONObject jo) {
		AccountInfo info = new AccountInfo();
		info.loginUserId = jo.optLong("loginUserId");
		info.secondUserId = jo.optLong("secondUserId");
		info.sessionId = optString(jo, "sessionId");
		info.nickName = optString(jo, "nickName");
		info.sex = jo.optInt("sex");
		info.birthday = optString(jo, "birthday");
		info.phone = optString(jo, "phone");
		info.faceIconUrl = optString(jo, "faceIconUrl");
		info.qqAccount = optString(jo, "qqAccount");
		info.weixinAccount = optString(jo, "weixinAccount");
		info.sinaAccount = optString(jo, "sinaAccount");
		info.province = optString(jo, "province");
		info.city = optString(jo, "city");
		info.token = optString(jo, "token");
		return info;
	}

	private static String optString(JSONObject jo, String key) {
		// isNull is true for a missing key and for JSON null, giving null; an empty string stays
		// empty, unlike LoginDispatcher's parser.
		return jo.isNull(key) ? null : jo.optString(key);
	}
}
