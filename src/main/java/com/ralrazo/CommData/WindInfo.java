/*
 * Holds seven per-day wind slots for one city, slot 0 being yesterday, filled from a JSON payload
 * and turned into display text. setJsonString stores the zone string in mGMT and passes the parsed
 * object to jsonAnalysis. jsonAnalysis calls initDay to relabel and blank every slot, then places
 * each "vecwind" entry by its day offset from yesterday, which dayDiff computes. getDayWindInfo
 * reads one slot and joins its direction and power, using getDayWindpwd to merge day and night
 * power into one value.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.nd.calendar.util.CalendarHelper;
import com.nd.calendar.util.DensityUtils;
import com.nd.calendar.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class WindInfo {
	
	private int mId;
	final SimpleDateFormat DATE_FORMAT_MD = new SimpleDateFormat("M.d");
	private String mCityCode = "";
	/**
	 * The index is the day offset from yesterday. initDay creates these objects once and
	 * afterwards only resets their fields, so references taken from getDays stay valid across
	 * parses.
	 */
	private List<DayWind> mDays = new ArrayList<DayWind>();
	private String mGMT = null;
	
	/**
	 * Wind fields stay null for days with no entry, and direction fields also stay null while the
	 * matching power is "暂无".
	 */
	public class DayWind{
		public String date;
		public String week;
		public String nightwindpwd;
		public String nightwinddir;
		public String daywindpwd;
		public String daywinddir;
	}
	
	public WindInfo(){
		initDay();
	}
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	public String getCityCode() {
		return mCityCode;
	}
	public void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
	}
	public List<DayWind> getDays() {
		return mDays;
	}
	
	/**
	 * Returns false when JsonUtils.toJsonObject yields null, when jsonAnalysis fails, or on any
	 * exception; mGMT is updated in every case.
	 */
	public boolean setJsonString(String jsonString, String gmt){
		boolean result = false;
		this.mGMT = gmt;
		try {
			JSONObject jsonObj = JsonUtils.toJsonObject(jsonString);
			if (jsonObj != null) {					
				result = jsonAnalysis(jsonObj);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Returns true after the loop even if no entry fit a slot; an exception midway returns false
	 * but leaves the slots filled so far.
	 */
	private boolean jsonAnalysis(JSONObject json){
		boolean result = false;
		try {
			// Resets slot labels to the current zone and clears wind values from any earlier
			// parse before filling.
			initDay();
			if (json != null) {               
                //sysdate
                //vecwind 数组 ->  ddate：日期，nightwindpwd：夜间风力，
                //nightwinddir：夜间风向，daywindpwd：白天风力，daywinddir：白天风向
                if(json.isNull("sysdate") || json.isNull("vecwind")){                
                    return false;
                }
                
                String sysDate = json.getString("sysdate");		//2012-12-12 20:20:20
                //取出时分秒
                if(TextUtils.isEmpty(sysDate)){
                	return false;
                }
                // Drops the first ten characters, keeping the time with its leading space for a
                // "yyyy-MM-dd HH:mm:ss" value, so each entry's date plus this suffix parses with
                // the same pattern.
                String time = sysDate.substring(10);
                
                //获取系统时间
                Date date = DensityUtils.getDateByGmt(mGMT);
                Calendar cal= Calendar.getInstance();
    			cal.setTime(date);
    			cal.add(Calendar.DATE, - 1);
                date = cal.getTime();
                
                JSONArray jsonArray = json.getJSONArray("vecwind");
                int size = jsonArray.length();
                String day;
                int count = mDays.size();
               
                StringBuilder dateStr= new StringBuilder();
                for (int i = 0; i < size; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    dateStr.delete(0, dateStr.length());
                    day = dateStr.append(item.getString("ddate")).append(time).toString();
                    Date windDay = DensityUtils.parseDate(day, "yyyy-MM-dd HH:mm:ss", false);
                    windDay = DensityUtils.toGmtDate(windDay, mGMT);
                    // Example: an entry dated the day after tomorrow is 3 days from yesterday and
                    // fills slot 3; entries before yesterday or past the last slot are skipped.
                    int daySpace = (int)dayDiff(date, windDay);
                    if(daySpace >= count || daySpace < 0){
                    	continue;
                    }
                    
                    DayWind weatherDay = mDays.get(daySpace);
                    String daywinddir = "";
        			String daywindpwd = "";
        			String nightwindpwd = "";
        			String nightwinddir = "";
        			// If any of these four keys is missing, the day values are re-read from
        			// "winddir" and "windpwd", while night values keep whatever was read before
        			// the failure. If those keys are missing too, the outer catch makes the parse
        			// return false.
        			try{
        				daywinddir = item.getString("daywinddir");
        				daywindpwd = item.getString("daywindpwd");
        				nightwinddir = item.getString("nightwinddir");
        				nightwindpwd = item.getString("nightwindpwd");
        			}catch (Exception e) {
        				e.printStackTrace();
        				daywinddir = item.getString("winddir");
        				daywindpwd = item.getString("windpwd");
					}
        			
        			// Empty values and the literal text "null" become "暂无", so later checks test a
        			// single sentinel.
        			if(TextUtils.isEmpty(daywinddir) || daywinddir.equals("null")) daywinddir = "暂无";
        			if(TextUtils.isEmpty(daywindpwd) || daywindpwd.equals("null")) daywindpwd = "暂无";
        			if(TextUtils.isEmpty(nightwinddir) || nightwinddir.equals("null")) nightwinddir = "暂无";
        			if(TextUtils.isEmpty(nightwindpwd) || nightwindpwd.equals("null")) nightwindpwd = "暂无";
        			
        			// Power is always stored. Direction is stored only when power is known, with
        			// "微风" used when the direction itself is "暂无".
        			weatherDay.daywindpwd = daywindpwd;
        			if(!(daywindpwd.equals("暂无"))){
        				if(!(daywinddir.equals("暂无"))){
        					weatherDay.daywinddir = daywinddir;
        				}
        				else{
        					weatherDay.daywinddir = "微风";
        				}
        			}
        			
        			weatherDay.nightwindpwd = nightwindpwd;
        			if(!(nightwindpwd.equals("暂无"))){
        				if(!(nightwinddir.equals("暂无"))){
        					weatherDay.nightwinddir = nightwinddir;
        				}else{
        					weatherDay.nightwinddir = "微风";
        				}
        			}
                }
			}	
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Labels start at yesterday in the mGMT zone and advance one day per slot. All wind fields are
	 * cleared so a day absent from a new payload cannot keep values from an earlier one.
	 */
	private void initDay(){
		DATE_FORMAT_MD.getCalendar().setTimeZone(TimeZone.getDefault());
		
		if(mDays.size() <= 0){
			for (int i = 0; i < 7; i++) {
				DayWind day = new DayWind();
				mDays.add(day);
			}
        }
		
		Date date = DensityUtils.getDateByGmt(mGMT);
		Calendar cal= Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, - 1);
		date = cal.getTime();
        
        int count = mDays.size();
        for (int i = 0; i < count; i++) {
        	DayWind day = mDays.get(i);
        	if (i == 0)
        		day.week = "昨天";
        	else if(i == 1)
        		day.week = "今天";
        	else
        		day.week = CalendarHelper.getWeekName(date);
			day.date = DATE_FORMAT_MD.format(date);
			day.daywindpwd = null;
			day.daywinddir = null;
			day.nightwindpwd = null;
			day.nightwinddir = null;
			cal.setTime(date);
			cal.add(Calendar.DATE, 1);
			date = cal.getTime();
		}
	}
	
	/**
	 * Zeroes hours, minutes and seconds of both arguments in place, including the caller's shared
	 * base date, then integer-divides the difference in seconds into days, truncating toward zero.
	 * Example: midnight to midnight two days later is 172800 seconds, giving 2.
	 */
	private long dayDiff(Date baseDate, Date date){
		baseDate.setHours(0);
		baseDate.setMinutes(0);
		baseDate.setSeconds(0);
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		
		long d = date.getTime()/1000 - baseDate.getTime()/1000;
		d = d/60/60/24;
		
		return d;
	}
	
	/**
	 * Builds the day direction, adding "转" and the night direction when they differ, or uses the
	 * night direction alone when the day one is missing. The merged power follows, with "级"
	 * appended unless it already ends the text. A bad index or unparsable power is caught, and
	 * whatever was built so far, possibly "", is returned.
	 */
	public String getDayWindInfo(int day) {
		String retWind = "";

		try {
			DayWind windDay = mDays.get(day);
			if (TextUtils.isEmpty(windDay.daywinddir)
					|| windDay.daywinddir.equals("暂无")) {
				if (!TextUtils.isEmpty(windDay.nightwinddir)
						&& !windDay.nightwinddir.equals("暂无")) {
					retWind = windDay.nightwinddir;
				}
			} else {
				retWind = windDay.daywinddir;
				if (!TextUtils.isEmpty(windDay.nightwinddir)
						&& !windDay.nightwinddir.equals(windDay.daywinddir)
						&& !windDay.nightwinddir.equals("暂无")) {
					retWind += "转" + windDay.nightwinddir;
				}
			}

			// Power is added unless the day power is empty or both powers are "暂无".
			if (!TextUtils.isEmpty(windDay.daywindpwd)
					&& !(windDay.daywindpwd.equals("暂无") && "暂无".equals(windDay.nightwindpwd))) {
				retWind += getDayWindpwd(windDay);
				if (!retWind.endsWith("级") && !TextUtils.isEmpty(retWind)) {
					retWind += "级";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retWind;

	}

	/**
	 * Each side is cut at the first "转" and, when the other side is empty or "暂无", returned as cut
	 * with its unit. Otherwise each side loses a trailing "级" and is a "小于" bound, a "low-high"
	 * range or one number. If either side is a "小于" bound, the result is "小于" with the larger
	 * upper value; otherwise it runs from the lowest low to the highest high. Example: day "3-4级"
	 * and night "5级" give "3-5". Non-numeric text throws NumberFormatException.
	 */
	private String getDayWindpwd(DayWind dayWind) {
		int maxWindPwd = 0;
		String daywindpwd = dayWind.daywindpwd;
		String nightwindpwd = dayWind.nightwindpwd;
		if (daywindpwd.indexOf("转") != -1) {
			String[] temp = daywindpwd.split("转");
			daywindpwd = temp[0];
		}
		if (nightwindpwd.indexOf("转") != -1) {
			String[] temp = nightwindpwd.split("转");
			nightwindpwd = temp[0];
		}

		if (TextUtils.isEmpty(nightwindpwd) || nightwindpwd.equals("暂无")) {
			return daywindpwd;
		}

		if (TextUtils.isEmpty(daywindpwd) || daywindpwd.equals("暂无")) {
			return nightwindpwd;
		}

		// Removes the last character whenever "级" appears anywhere in the text.
		if (daywindpwd.indexOf("级") != -1) {
			daywindpwd = daywindpwd.substring(0, daywindpwd.length() - 1);
		}

		if (nightwindpwd.indexOf("级") != -1) {
			nightwindpwd = nightwindpwd.substring(0, nightwindpwd.length() - 1);
		}

		if (daywindpwd.indexOf("小于") != -1) {
			// substring(2) drops the two-character "小于" prefix.
			maxWindPwd = Integer.parseInt(daywindpwd.substring(2));

			if (nightwindpwd.indexOf("小于") != -1) {
				int tempNightWind = Integer.parseInt(nightwindpwd.substring(2));
				if (maxWindPwd < tempNightWind)
					maxWindPwd = tempNightWind;
			} else {
				if (nightwindpwd.indexOf("-") != -1) {
					String[] temp = nightwindpwd.split("-");
					int tempNightWind = Integer.parseInt(temp[1]);
					if (maxWindPwd < tempNightWind)
						maxWindPwd = tempNightWind;
				} else {
					int nightWindPwd = Integer.parseInt(nightwindpwd);
					if (maxWindPwd < nightWindPwd)
						maxWindPwd = nightWindPwd;
				}
			}
			return "小于" + maxWindPwd;
		} else if (daywindpwd.indexOf("-") != -1) {
			String[] temp = daywindpwd.split("-");
			int minWindDay = Integer.parseInt(temp[0]);
			int maxWindDay = Integer.parseInt(temp[1]);
			maxWindPwd = maxWindDay;

			if (nightwindpwd.indexOf("小于") != -1) {
				maxWindDay = Integer.parseInt(nightwindpwd.substring(2));
				if (maxWindPwd < maxWindDay) {
					maxWindPwd = maxWindDay;
				}

				return "小于" + maxWindPwd;
			} else {
				if (nightwindpwd.indexOf("-") != -1) {
					String[] tempNightWindpwd = nightwindpwd.split("-");
					int minWindNight = Integer.parseInt(tempNightWindpwd[0]);
					maxWindDay = Integer.parseInt(tempNightWindpwd[1]);

					int result = minWindDay <= minWindNight ? minWindDay
							: minWindNight;
					maxWindPwd = maxWindPwd >= maxWindDay ? maxWindPwd
							: maxWindDay;
					return result + "-" + maxWindPwd;
				} else {
					int minWindNight = Integer.parseInt(nightwindpwd);
					int result = minWindDay > minWindNight ? minWindNight
							: minWindDay;
					maxWindPwd = maxWindPwd > minWindNight ? maxWindPwd
							: minWindNight;
					return result + "-" + maxWindPwd;
				}
			}
		} else {
			int windDay = Integer.parseInt(daywindpwd);
			int minWindDay = windDay;
			int maxWindDay;
			if (nightwindpwd.indexOf("小于") != -1) {
				maxWindDay = Integer.parseInt(nightwindpwd.substring(2));
				if (maxWindDay < windDay)
					maxWindDay = windDay;
				return "小于" + maxWindDay;
			} else {
				if (nightwindpwd.indexOf("-") != -1) {
					String[] temp = nightwindpwd.split("-");
					int minWindNight = Integer.parseInt(temp[0]);
					int nightwind = Integer.parseInt(temp[1]);
					if (windDay < minWindNight) {
						minWindDay = windDay;
					} else {
						minWindDay = minWindNight;
					}

					if (windDay > nightwind) {
						maxWindDay = windDay;
					} else {
						maxWindDay = nightwind;
					}

					return minWindDay + "-" + maxWindDay;
				} else {
					int minWindNight = Integer.parseInt(nightwindpwd);
					if (windDay < minWindNight)
						minWindDay = windDay;
					else
						minWindDay = minWindNight;

					if (windDay > minWindNight)
						maxWindDay = windDay;
					else
						maxWindDay = minWindNight;
					return minWindDay + "-" + maxWindDay;
				}
			}
		}
	}

}
