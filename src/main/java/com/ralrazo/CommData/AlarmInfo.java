/*
 * Serializable holder for an alarm's settings. Every value, including flags, hour, minute, date
 * and weekday, is kept as a String through plain getters and setters. Callers do all parsing and
 * formatting themselves.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * 设置闹钟时 存储设置信息
 */
public class AlarmInfo implements Serializable  {

	/**
	 * The setter's parameter differs only in letter case, so it assigns the field without "this".
	 */
	private String IdAlarmInfo;
	 /**
	  * Flag fields such as this one, isWorking and isVibrate are Strings, so what counts as true
	  * depends entirely on the callers.
	  */
	 private String isFiveModel;
	 private String isWorking;
	 
	 private String hourTime; 
	 private String nowDate;
	 private String week;
	 private String minTime ;
	 
	 private String isVibrate;

	public String getIdAlarmInfo() {
		return IdAlarmInfo;
	}

	public void setIdAlarmInfo(String idAlarmInfo) {
		IdAlarmInfo = idAlarmInfo;
	}
	

	public String getIsFiveModel() {
		return isFiveModel;
	}

	public void setIsFiveModel(String isFiveModel) {
		this.isFiveModel = isFiveModel;
	}

	public String getIsWorking() {
		return isWorking;
	}

	public void setIsWorking(String isWorking) {
		this.isWorking = isWorking;
	}

	
	public String getHourTime() {
		return hourTime;
	}

	public void setHourTime(String hourTime) {
		this.hourTime = hourTime;
	}

	public String getNowDate() {
		return nowDate;
	}

	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getMinTime() {
		return minTime;
	}

	public void setMinTime(String minTime) {
		this.minTime = minTime;
	}

	public String getIsVibrate() {
		return isVibrate;
	}

	public void setIsVibrate(String isVibrate) {
		this.isVibrate = isVibrate;
	}
}
