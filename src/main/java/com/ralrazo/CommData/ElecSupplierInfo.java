/*
 * Fills a supplier record's public fields from a JSON object in setJson.
 */
package com.ralrazo.CommData;

import org.json.JSONObject;

public class ElecSupplierInfo {
	public boolean bStop; // 该供应商当前节点是否已经停止使用
	public int adtype = 0; // 广告类型
	public String softid = "";

	public void setJson(JSONObject json) {
		try {
			sId = json.optString("ebsid");
			sName = json.optString("ebsname");
			sDesc = json.optString("ebsdesc");
			sUrl = json.optString("ebsurl");
			sImgUrl = json.optString("imgurl");
			sRule = json.optString("srule");
			adtype = json.optInt("adtype");
			softid = json.optString("softid");
			// Kept last: a missing or non-numeric bstop makes valueOf throw, which the empty catch
			// swallows, leaving bStop unchanged but the fields above already set.
			bStop = Integer.valueOf(json.optString("bstop")) == 1;
		} catch (Exception e) {
		}
	}

    public String sId;      // 供应商ID
    public String sName;    // 供应商名称
    public String sDesc;    // 供应商描述
    public String sUrl;     // 供应商URL
    public String sImgUrl;  // 供应商logo url
    public String sRule;
}
