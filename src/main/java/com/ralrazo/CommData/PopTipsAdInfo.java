/*
 * Holds one pop-up tip ad record, filled either by copying another instance field by field or by
 * parsing a JSON object whose numeric values arrive as strings.
 */
package com.ralrazo.CommData;

import org.json.JSONObject;

public class PopTipsAdInfo {
	public String sAreaCode, sCityCode;
	public int iClsId;
	public int iAdId;
	public String sAdName, sAdVendor, iAdType;
	public String sSoftId, sAdContent, sAdImg, sAdUrl, sBegTime, sEndTime;
	public int iGrade, iPeocls;
	public boolean bStop;
	public boolean bDelete;
	public boolean bShow;

	/**
	 * Copies every field, including the display flags; the String fields end up pointing at the
	 * same String objects as the source.
	 */
	public void setPopTipsAdInfo(PopTipsAdInfo info) {
		sAreaCode = info.sAreaCode;
		sCityCode = info.sCityCode;
		iClsId = info.iClsId;
		iAdId = info.iAdId;
		sAdName = info.sAdName;
		sAdVendor = info.sAdVendor;
		iAdType = info.iAdType;
		sSoftId = info.sSoftId;
		sAdContent = info.sAdContent;
		sAdImg = info.sAdImg;
		sAdUrl = info.sAdUrl;
		sBegTime = info.sBegTime;
		sEndTime = info.sEndTime;
		iGrade = info.iGrade;
		iPeocls = info.iPeocls;
		bStop = info.bStop;
		bDelete = info.bDelete;
		bShow = info.bShow;
	}

	public void setJson(JSONObject info) {
		try {
			sAreaCode = info.getString("areacode");
			sCityCode = info.getString("citycode");
			// Numeric values are read as strings, then parsed; a missing key or non-numeric text
			// throws, and the catch returns silently, keeping fields set before the failure and
			// leaving later ones unchanged.
			iClsId = Integer.valueOf(info.getString("clsid"));
			iAdId = Integer.valueOf(info.getString("adid"));
			sAdName = info.getString("adname");
			sAdVendor = info.getString("advendor");
			iAdType = info.getString("adtype");
			sSoftId = info.getString("softid");
			sAdContent = info.getString("adtxt");
			sAdImg = info.getString("adimg");
			sAdUrl = info.getString("adurl");
			sBegTime = info.getString("begtime");
			sEndTime = info.getString("endtime");
			iGrade = Integer.valueOf(info.getString("grade"));
			iPeocls = Integer.valueOf(info.getString("peocls"));

			// Only the value "1" marks the ad stopped; any other integer gives false.
			bStop = Integer.valueOf(info.getString("bstop")) == 1;

			bDelete = false;
			bShow = false;
		} catch (Exception e) {
			return;
		}
	}
}
