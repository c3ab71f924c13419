/*
 * Holds a day text, a night text and the payload's sysdate, filled from JSON or setters. isToday
 * reports whether that sysdate begins with DensityUtils.getTodayString().
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.nd.calendar.util.DensityUtils;

import org.json.JSONObject;

public class YbtxInfo {
    private String mDayInfo;
    private String mNightInfo;

    private String mSysDate;

	public void setDayInfo(String mDayInfo) {
		this.mDayInfo = mDayInfo;
	}

	public void setNightInfo(String mNightInfo) {
		this.mNightInfo = mNightInfo;
	}
	
	public void setSysDate(String mSysDate) {
		this.mSysDate = mSysDate;
	}
	
	public String getDayInfo(){
		return mDayInfo;
	}
	
	public String getNightInfo(){
		return mNightInfo;
	}
	
	/**
	 * A null or empty sysdate counts as not today.
	 */
	public boolean isToday(){
		String today = DensityUtils.getTodayString();
		
		if (TextUtils.isEmpty(mSysDate)) {
			return false;
		}
		return mSysDate.startsWith(today);
	}

    /**
     * Any missing key or malformed text returns false, but fields assigned before the failing key
     * keep their new values.
     */
    public boolean setJsonString(String jsonString){
		boolean result = false;
		
		try{
			JSONObject jsonObject = new JSONObject(jsonString);
			
			this.mDayInfo = jsonObject.getString("daytx");
			this.mNightInfo = jsonObject.getString("nighttx");
			this.mSysDate = jsonObject.getString("sysdate");
			
			result = true;
		}catch (Exception e) {
		}
		
		return result;
	}
}
