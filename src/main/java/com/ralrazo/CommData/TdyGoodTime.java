/*
 * Holds a vector of strings for the twelve two-hour periods and converts it to and from JSON under
 * the single key vec12JiXiong. The String constructor and SetJsonString parse that key the same
 * way, and ToJsonObject writes it, so the output of one can be read back by the others. clone is
 * shallow: the copy shares the same Vector with the original.
 */
package com.ralrazo.CommData;

import com.nd.calendar.util.JsonUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TdyGoodTime implements ICommData, Cloneable {
	@Override
	public int GetType() {
		return -1610612733;
	}
	
	@Override
	public JSONObject ToJsonObject() {
	   JSONObject  obj=new JSONObject();
	   JSONArray arr=new JSONArray();
	    try{
	      // The vector may be unset, for example after the no-argument constructor; the array
	      // then stays empty.
	      for (int i=0;vec12JiXiong!=null && i<vec12JiXiong.size();i++){
	    	  arr.put(i, vec12JiXiong.get(i));
	      }
	      obj.put("vec12JiXiong", arr);
	    }catch(JSONException e){
	      e.printStackTrace();
	      return null;
	    }
		return obj;
	}
	/**
	 * 将json字符串转换为用户的数据
	 */
	@Override
	public boolean SetJsonString(String josnData) {
		try {
			JSONObject obj=JsonUtils.parse(josnData);
			JSONArray  arr=obj.getJSONArray("vec12JiXiong");
			
			// A new Vector replaces the old one before the loop, so a failing element leaves only
			// the elements before it and false is returned.
			vec12JiXiong = new Vector<String>();
			for (int i=0;i<arr.length();i++){
				vec12JiXiong.add((String) arr.get(i));
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/*
	 * 构造函数
	 * 解析json数据
	 */
	public TdyGoodTime(String josnData) {
		
		try {
			JSONObject obj=JsonUtils.parse(josnData);
			JSONArray  arr=obj.getJSONArray("vec12JiXiong");
			
			vec12JiXiong = new Vector<String>();
			for (int i=0;i<arr.length();i++){
				vec12JiXiong.add((String) arr.get(i));
			}
		}catch(Exception e){
			// Errors are only printed, so the object may end up with a null or partly filled
			// vector.
			e.printStackTrace();
		}
	}

	public TdyGoodTime() {
	}
	@Override
	public TdyGoodTime clone() {
		TdyGoodTime o = null;
		try {
			o = (TdyGoodTime) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	/**
	 * 十二时辰吉凶,返回值0,1,2 (吉，凶，平)
	 */
	public Vector<String> getVec12JiXiong() {
		return vec12JiXiong;
	}
	public void setVec12JiXiong(Vector<String> vec12JiXiong) {
		this.vec12JiXiong = vec12JiXiong;
	}
	private Vector<String> vec12JiXiong;       //十二时辰吉凶,返回值0,1,2 (吉，凶，平)

}
