/*
 * Carries the request parameters for a weekly fortune, a person and a starting date, and
 * serializes them together with a fixed day count of 7 and a zva_value of 1. SetJsonString
 * restores only the person and the date.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyLuckParam implements ICommData {


	public WeeklyLuckParam(PeopleInfo pepInfo, DateInfo dateInfo) {
		super();
		this.pepInfo = pepInfo;
		this.dateInfo = dateInfo;
	}

	/**
	 * Field initializers run before the constructor body, so the constructor's arguments replace
	 * these defaults.
	 */
	public PeopleInfo pepInfo = new PeopleInfo();
	public DateInfo dateInfo = new DateInfo();


    //输出JSON对象
    public JSONObject ToJsonObject() {

    	JSONObject json =null;
        
    	try {
    		json =new JSONObject();
    		json.put("pepInfo", pepInfo.ToJsonObject());
    		json.put("dateInfo", dateInfo.ToJsonObject());
    		// These two constants are always written and are not read back by SetJsonString.
    		json.put("iCountDays", 7);
    		json.put("zva_value", 1);
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}
        return json;
    }
    public int GetType() {
        return 0;
    }

    //输入JSON字符串
    public boolean SetJsonString(String jsonString) {
        try {
        	JSONObject json = JsonUtils.parseObject(jsonString);
            // Fresh instances replace the old ones before the nested data is parsed, so a failure
            // leaves partly filled objects and returns false.
            this.pepInfo = new PeopleInfo();
            this.dateInfo = new DateInfo();
            
            this.pepInfo.SetJsonString(json.getString("pepInfo"));
            this.dateInfo.SetJsonString(json.getString("dateInfo"));
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
