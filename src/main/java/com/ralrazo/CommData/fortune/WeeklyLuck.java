/*
 * Holds a week of per-day fortune values, each day carrying twelve integer scores plus a date
 * string and a weekday name, and converts them to and from JSON. SetJsonString rebuilds the list
 * from a JSON string, and ToJsonObject writes the same keys back, so a parse followed by a write
 * keeps every field except sCause. Days that arrive without a date or weekday name are dated by
 * position, counting from the current calendar day. ToJsonObject reads vecJxValue directly, so it
 * needs SetJsonString to have run, or the vector to have been assigned, first.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.CalendarHelper;
import com.nd.calendar.util.DensityUtils;
import com.nd.calendar.util.JsonUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyLuck implements ICommData {
    public int iErrType ;
	public String sCause ;
	public Vector<DayLuck> vecJxValue ;
    public class DayLuck
    {
    	 /**
    	  * Every score starts at -1 and keeps that value only until SetJsonString overwrites it
    	  * from JSON.
    	  */
    	 public DayLuck() {
             iFlowMingGValue = -1;
             iFlowCaiBoGValue = -1;
             iFlowFuDeGValue = -1;
             iFlowFuMuGValue = -1;
             iFlowFuQiGValue = -1;
             iFlowGuanLuGValue = -1;
             iFlowJiErGValue = -1;
             iFlowPuYiGValue = -1;
             iFlowQianYiGValue = -1;
             iFlowTianZaiGValue = -1;
             iFlowXiongDiGValue = -1;
             iFlowZiNvGValue = -1;
         }
        public int iFlowMingGValue ;
        public int iFlowCaiBoGValue ;
        public int iFlowFuDeGValue ;
        public int iFlowFuMuGValue ;
        public int iFlowFuQiGValue ;
        public int iFlowGuanLuGValue ;
        public int iFlowJiErGValue ;
        public int iFlowPuYiGValue ;
        public int iFlowQianYiGValue ;
        public int iFlowTianZaiGValue ;
        public int iFlowXiongDiGValue ;
        public int iFlowZiNvGValue ;
        public String weekName;
        /**
         * 日期，格式 yyyy-M-d
         */
        public String date;

       
    }
    /**
     * The date and weekday keys are shared by the writer and the reader, and the reader falls back
     * to computed values when either key is absent.
     */
    private static String KEY_DATE = "KEY_DATE";
    private static String WEEK_NAME = "WEEK_NAME";
    //输出JSON对象
    @Override
    public JSONObject ToJsonObject() {

        // Stays null when any put throws, so callers get null rather than a partly built object.
        JSONObject jsonOBJ =null;
        try {
             jsonOBJ =new JSONObject();
            jsonOBJ.put("iErrType", iErrType);
            JSONArray array = new JSONArray();
            int len = vecJxValue.size();
            for (int i = 0; i < len; ++i)
            {
                JSONObject temp = new JSONObject();
                DayLuck item = vecJxValue.get(i);
                temp.put("iFlowMingGValue", item.iFlowMingGValue);
                temp.put("iFlowCaiBoGValue", item.iFlowCaiBoGValue);
                temp.put("iFlowFuDeGValue", item.iFlowFuDeGValue);
                temp.put("iFlowFuMuGValue", item.iFlowFuMuGValue);
                temp.put("iFlowFuQiGValue", item.iFlowFuQiGValue);
                temp.put("iFlowGuanLuGValue", item.iFlowGuanLuGValue);
                temp.put("iFlowJiErGValue", item.iFlowJiErGValue);
                temp.put("iFlowPuYiGValue", item.iFlowPuYiGValue);
                temp.put("iFlowQianYiGValue", item.iFlowQianYiGValue);
                temp.put("iFlowTianZaiGValue", item.iFlowTianZaiGValue);
                temp.put("iFlowXiongDiGValue", item.iFlowXiongDiGValue);
                temp.put("iFlowZiNvGValue", item.iFlowZiNvGValue);
                temp.put(KEY_DATE, item.date);
                temp.put(WEEK_NAME,item.weekName);

                array .put(temp);
            }   
            jsonOBJ.put("vecJxValue", array);
        } catch (JSONException e) {
            jsonOBJ =null;
            e.printStackTrace();
        }
        return jsonOBJ;
    }
    @Override
    public int GetType() {
        // Always 0, whatever the content.
        return 0;
    }
    //输入JSON字符串
    @Override
    public boolean SetJsonString(String jsonString) {
        try {
            JSONObject json = JsonUtils.parseObject(jsonString);
            this.iErrType = json.getInt("iErrType");

            // The old list is replaced before parsing, so a failure partway leaves iErrType and
            // the days parsed so far in place while the method returns false.
            this.vecJxValue = new Vector<DayLuck>();
            JSONArray array = json.getJSONArray("vecJxValue");
            int len = array.length();
            // The fallback date starts at today and moves forward one day per entry, so an entry
            // at index 2 with no KEY_DATE gets the date two days after today.
            DateInfo date = DensityUtils.getDateInfo(CalendarHelper.getCurrentCalendar());
            
            for (int i = 0; i < len; ++i) {
                // A non-object element throws a ClassCastException, which the catch below turns
                // into a false return.
                JSONObject temp = (JSONObject)array.get(i);
                DayLuck item = new DayLuck();
                // getInt throws on a missing key, so all twelve scores are required in every
                // entry, while the date and weekday name are optional.
                item.iFlowMingGValue = temp.getInt("iFlowMingGValue");
                item.iFlowCaiBoGValue = temp.getInt("iFlowCaiBoGValue");
                item.iFlowFuDeGValue = temp.getInt("iFlowFuDeGValue");
                item.iFlowFuMuGValue = temp.getInt("iFlowFuMuGValue");
                item.iFlowFuQiGValue = temp.getInt("iFlowFuQiGValue");
                item.iFlowGuanLuGValue = temp.getInt("iFlowGuanLuGValue");
                item.iFlowJiErGValue = temp.getInt("iFlowJiErGValue");
                item.iFlowPuYiGValue = temp.getInt("iFlowPuYiGValue");
                item.iFlowQianYiGValue = temp.getInt("iFlowQianYiGValue");
                item.iFlowTianZaiGValue = temp.getInt("iFlowTianZaiGValue");
                item.iFlowXiongDiGValue = temp.getInt("iFlowXiongDiGValue");
                item.iFlowZiNvGValue = temp.getInt("iFlowZiNvGValue");
                if (temp.has(KEY_DATE))
                {
                	 item.date = temp.getString(KEY_DATE);
                }else{
                	item.date = date.year+"-"+date.month+"-"+date.day;
                }
            
                if (temp.has(WEEK_NAME))
                {
                	item.weekName = temp.getString(WEEK_NAME);
                }else{
                	item.weekName = CalendarHelper.getWeekName(date);
                }
                vecJxValue.add(item);
               // The date advances even when the entry supplied its own KEY_DATE, so the fallback
               // always follows the array index and never a date from an earlier entry.
               DensityUtils.addDays(1, date);
            }   
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
