/*
 * Holds an app upgrade description filled by initDataFromJson from a server response whose main
 * fields sit under Result and whose optional increment data sits at the top level. The method
 * saves the force-update flag in SettingsStore before reading the required keys, so that flag is
 * stored even when a later key is missing and JSONException escapes to the caller.
 */
package com.ralrazo.CommData;

import android.content.Context;

import com.nd.calendar.common.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级信息
 */
public class UpgradeInfo {
	public String logoUrl;
	public String downUrl;   // 下载地址
	public int versionCode; 
	public String versionName;
	public String updateTime;
	public int holidayVer;
	public int indexCommentVer; // 词条id

	public int pulishId;
	public String pulishInfo;
	public int lMinVer;
	public long size;
	public int isGameStop =0 ;  //是否关闭游戏（0：不关闭，1：关闭）
	public int iImageFlag = 1;  //每日一图风格（1：图片，2：视频）
	public int iDataSour = 1; //天气数据源 (1：中天气，2：和风，3：sugar，4:彩云)
	public int bUpdate;

	public String sInfo;
	public int bShowInfo;

	public int iSdkUpdate = 0;
	public int iSmartUpdateType = 0;//是否立即更新

	public boolean incrementable = false;
	public String incrDownloadUrl;
	public long incrSize;
	public String currentVersionName;

	public int ismanual = 0;

	public void initDataFromJson(Context context, JSONObject json) throws JSONException {
		JSONObject obj = json.getJSONObject("Result");

		if (obj.has("updateAtOnce")) {
			String updateAtOnce = obj.getString("updateAtOnce");
			// Only the string value "1" sets bUpdate; nothing here resets it to 0, so a reused
			// instance keeps an earlier 1.
			if (updateAtOnce.equals("1")) {
				bUpdate = 1;
			}
		}

		/*
		 * 存储force_update参数
		 */
		SettingsStore settings = SettingsStore.getInstance(context);
		settings.putInt("force_update", bUpdate);

		if (obj.has("updateAtSilent")) {
			//1-允许静默下载,获取不到该标志都可以直接静默下载
		}

		if (obj.has("smartUpdateType")) { //0,默认; 1, 立即更新
			iSmartUpdateType = obj.getInt("smartUpdateType");
		}

		// These keys are required: the first missing one throws, leaving the fields before it
		// already set.
		size = obj.getLong("size");
		downUrl = obj.getString("fileUrl");
		pulishInfo = obj.getString("updateContent");
		versionName = obj.getString("versionName");
		versionCode = obj.getInt("versionCode");
		logoUrl = obj.getString("iconUrl");
		// Reformats from yyyy-MM-dd HH:mm to yyyy.MM.dd; a missing or unparsable updateTime is
		// only printed and leaves the field unchanged.
		try {
			SimpleDateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d = srcDf.parse(obj.getString("updateTime"));
			SimpleDateFormat desDf = new SimpleDateFormat("yyyy.MM.dd");
			updateTime = desDf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject increment = json.optJSONObject("IncrementResult");
		if (increment != null) {
			incrementable = true;
			incrSize = increment.getLong("incrSize");
			incrDownloadUrl = increment.getString("incrFileUrl");
		}
	}
}
