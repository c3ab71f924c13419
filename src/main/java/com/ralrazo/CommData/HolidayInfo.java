/*
 * Holds an immutable holiday entry for one day of a month. It is built either from a day number or
 * from a date string whose last dash-separated part gives the day.
 */
package com.ralrazo.CommData;

/**
 * 假期数据
 */
public class HolidayInfo {
    private int mDay = 0;
    private String mDate = null;
    private String mHoliday = null;
    private int mRest = 0;

    public HolidayInfo(int day, String holiday, int rest) {
        mDay = day;
        mHoliday = holiday;
        mRest = rest;
    }

    //2014-1-31 形式
    public HolidayInfo(String date, String holiday, int rest) {
        mDate = date;
        try {
            // For "2014-01-05" the tail "05" loses its leading zero and parses to 5; an unparsable
            // or null date is caught and leaves mDay at 0.
            String day = date.substring(date.lastIndexOf('-') + 1);
            if (day.startsWith("0")) {
                day = day.substring(1);
            }
            mDay = Integer.parseInt(day);
        } catch (Exception e) {
            e.printStackTrace();
            mDay = 0;
        }
        mHoliday = holiday;
        mRest = rest;
    }

    public int getDay() {
        return mDay;
    }

    /**
     * 2014-1-31 形式
     */
    public String getDate() {
        return mDate;
    }

    public String getHoliday() {
        return mHoliday;
    }

    public int getRest() {
        return mRest;
    }
}
