/*
 * Extends DateInfo with day-cell state: an optional holiday that is null when none is set, a
 * selected flag starting false, and a to-do count starting at zero. Each is set and read only
 * through plain accessors.
 */
package com.ralrazo.CommData;

public class CalDateInfo extends DateInfo {

	private static final long serialVersionUID = 1L;
	
	private HolidayInfo mHoliday = null;
	
	private boolean mIsSelected = false;
	
	private int mToDoCnt = 0;

	public void setHolidayInfo(HolidayInfo holiday){
		mHoliday = holiday;
	}
	
	public void setSelected(boolean bSelected){
		mIsSelected = bSelected;
	}
	
	public void setToDoCnt(int cnt){
		mToDoCnt = cnt;
	}
	
	public HolidayInfo getHolidayInfo(){
		return mHoliday;
	}
	
	public boolean isSelected(){
		return mIsSelected;
	}
	
	public int getToDoCnt(){
		return mToDoCnt;
	}
}
