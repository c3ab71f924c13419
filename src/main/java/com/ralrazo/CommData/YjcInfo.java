/*
 * Serializable holder of text values with getters and setters, plus five integer direction values.
 * Two setters do more than store. setStrYi and setStrJi split their text on spaces into the lists
 * returned by getArrayYi and getArrayJi. setWeekOfYear derives the value returned by
 * getStrWeekInYear. Unset strings read as null, except that strYi, strJi and strChong start empty
 * and getStrTianGanYear maps null to "".
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class YjcInfo implements Serializable {
	/**
	 * A fixed serial version lets streams written with this value keep deserializing; changing it
	 * makes them fail.
	 */
	private static final long serialVersionUID = 1225917631337669383L;
	private String strYi = "", strJi = "", strChong = "";
	/**
	 * Kept in step with strYi by setStrYi. The same list object is cleared and refilled, so a list
	 * obtained earlier from getArrayYi sees later updates.
	 */
	private ArrayList<String> listYi = new ArrayList<String>();	//宜
	private ArrayList<String> listJi = new ArrayList<String>();	//忌
	private String strBaZi;			//八字
	private String strChineseEra;	//生肖
	
	private String strTianGanYear, strTianGanMonth, strTianGanDay, strTianGanTime,strWeekDay;
	private String strWeekOfYear, strWeekInYear;
	
	private String strNoliInfo, strNongliYear, strNongliMonth, strNongliDay;
	private String strTaiSheng, strPenZu, strJiSheng, strXiongSheng;	//胎神，彭祖忌，吉神宜，凶神宜
	/**
	 * Starts as an empty list, but setArrayJiXiong replaces the reference, so it may become null.
	 */
	private ArrayList<String> arrayJXiong = new ArrayList<String>();
	/**
	 * Null until setArrayJiXHours is called.
	 */
	private String arrayJXHours[];
	private String strJieQi, strDateXin;	//节气
	
	private String str28Star, strJianChu, strXiShen, strFuShen, strCaiShen, strMenVIP, strWomenVIP;
	/**
	 * Each is 0 until its setter runs; stored values are not range-checked.
	 */
	private int direcXiShen, direcFuShen, direcCaiShen, direcMenShen, direcWomenShen;
	
	public String getStrYi() {
		return strYi;
	}
	public void setStrYi(String strYi) {
		this.strYi = strYi;
		//列表化，并去除空值
		String temp[] = this.strYi.split(" ");
		if(null != temp && temp.length > 0){
			listYi.clear();
			for(int i =0; i < temp.length; i++){
				if(!TextUtils.isEmpty(temp[i]))
					listYi.add(temp[i]);
			}
		}
	}
	/**
	 * Returns the internal list itself, so edits by callers change this object's state.
	 */
	public ArrayList<String> getArrayYi() {
		return listYi;
	}
	public String getStrJi() {
		return strJi;
	}
	public void setStrJi(String strJi) {
		this.strJi = strJi;
		//列表化，并去除空值
		String temp[] = this.strJi.split(" ");
		if(null != temp && temp.length > 0){
			listJi.clear();
			for(int i =0; i < temp.length; i++){
				if(!TextUtils.isEmpty(temp[i]))
					listJi.add(temp[i]);
			}
		}
	}
	public ArrayList<String> getArrayJi() {
		return listJi;
	}
	public String getStrChong() {
		return strChong;
	}
	public void setStrChong(String strChong) {
		this.strChong = strChong;
	}
	public String getStrTaiSheng() {
		return strTaiSheng;
	}
	public void setStrTaiSheng(String strTaiSheng) {
		this.strTaiSheng = strTaiSheng;
	}
	public String getStrPenZu() {
		return strPenZu;
	}
	public void setStrPenZu(String strPenZu) {
		this.strPenZu = strPenZu;
	}
	public String getStrJiSheng() {
		return strJiSheng;
	}
	public void setStrJiSheng(String strJiSheng) {
		this.strJiSheng = strJiSheng;
	}
	public String getStrXiongSheng() {
		return strXiongSheng;
	}
	public void setStrXiongSheng(String strXiongSheng) {
		this.strXiongSheng = strXiongSheng;
	}
	public String getStrJieQi() {
		return strJieQi;
	}
	public void setStrJieQi(String strJieQi) {
		this.strJieQi = strJieQi;
	}
	public String getStrDateXin() {
		return strDateXin;
	}
	public void setStrDateXin(String strDateXin) {
		this.strDateXin = strDateXin;
	}
	public String getStrWeekDay() {
		return strWeekDay;
	}
	public void setStrWeekDay(String strWeekDay) {
		this.strWeekDay = strWeekDay;
	}
	public String getStrNoliInfo() {
		return strNoliInfo;
	}
	public void setStrNoliInfo(String strNoliInfo) {
		this.strNoliInfo = strNoliInfo;
	}
	public String getStrNongliYear() {
		return strNongliYear;
	}
	public void setStrNongliYear(String strNongliYear) {
		this.strNongliYear = strNongliYear;
	}
	public String getStrNongliMonth() {
		return strNongliMonth;
	}
	public void setStrNongliMonth(String strNongliMonth) {
		this.strNongliMonth = strNongliMonth;
	}
	public String getStrNongliDay() {
		return strNongliDay;
	}
	public void setStrNongliDay(String strNongliDay) {
		this.strNongliDay = strNongliDay;
	}
	public String getStr28Star() {
		return str28Star;
	}
	public void setStr28Star(String str28Star) {
		this.str28Star = str28Star;
	}
	public String getStrJianChu() {
		return strJianChu;
	}
	public void setStrJianChu(String strJianChu) {
		this.strJianChu = strJianChu;
	}
	public String getStrXiShen() {
		return strXiShen;
	}
	public void setStrXiShen(String strXiShen) {
		this.strXiShen = strXiShen;
	}
	public String getStrFuShen() {
		return strFuShen;
	}
	public void setStrFuShen(String strFuShen) {
		this.strFuShen = strFuShen;
	}
	public String getStrCaiShen() {
		return strCaiShen;
	}
	public void setStrCaiShen(String strCaiShen) {
		this.strCaiShen = strCaiShen;
	}
	public String getStrMenVIP() {
		return strMenVIP;
	}
	public void setStrMenVIP(String strMenVIP) {
		this.strMenVIP = strMenVIP;
	}
	public String getStrWomenVIP() {
		return strWomenVIP;
	}
	public void setStrWomenVIP(String strWomenVIP) {
		this.strWomenVIP = strWomenVIP;
	}
	
	public void SetXiShenDirection(int direction)
	{
		direcXiShen = direction;
	}
	public int GetXiShenDirection()
	{
		return direcXiShen;
	}
	public void SetFuShenDirection(int direction)
	{
		direcFuShen = direction;
	}
	public int GetFuShenDirection()
	{
		return direcFuShen;
	}
	public void SetCaiShenDirection(int direction)
	{
		direcCaiShen = direction;
	}
	public int GetCaiShenDirection()
	{
		return direcCaiShen;
	}
	public void SetMenShenDirection(int direction)
	{
		direcMenShen = direction;
	}
	public int GetMenShenDirection()
	{
		return direcMenShen;
	}
	public void SetWomenShenDirection(int direction)
	{
		direcWomenShen = direction;
	}
	public int GetWomenShenDirection()
	{
		return direcWomenShen;
	}

	public String getStrBaZi() {
		return strBaZi;
	}
	public void setStrBaZi(String strBaZi) {
		this.strBaZi = strBaZi;
	}
	public String getStrChineseEra() {
		return strChineseEra;
	}
	public void setStrChineseEra(String strChineseEra) {
		this.strChineseEra = strChineseEra;
	}
	public String getStrTianGanYear() {
		return (strTianGanYear == null  ? "" : strTianGanYear);
	}
	public void setStrTianGanYear(String strTianGanYear) {
		this.strTianGanYear = strTianGanYear;
	}
	public String getStrTianGanMonth() {
		return strTianGanMonth;
	}
	public void setStrTianGanMonth(String strTianGanMonth) {
		this.strTianGanMonth = strTianGanMonth;
	}
	public String getStrTianGanDay() {
		return strTianGanDay;
	}
	public void setStrTianGanDay(String strTianGanDay) {
		this.strTianGanDay = strTianGanDay;
	}
	public String getStrTianGanTime() {
		return strTianGanTime;
	}
	public void setStrTianGanTime(String strTianGanTime) {
		this.strTianGanTime = strTianGanTime;
	}
	
	public String getWeekOfYear() {
		return strWeekOfYear;
	}
	public void setWeekOfYear(String weekOfYear) {
		strWeekOfYear = weekOfYear;
		// Keeps everything before the last space, so "a b c" gives "a b". Text without a space
		// makes lastIndexOf return -1, and substring throws StringIndexOutOfBoundsException after
		// strWeekOfYear has already been updated.
		strWeekInYear = strWeekOfYear.substring(0, strWeekOfYear.lastIndexOf(" "));
	}
	public String getStrWeekInYear() {
		return strWeekInYear;
	}
	public ArrayList<String> getArrayJiXiong() {
		return arrayJXiong;
	}
	/**
	 * Stores the caller's list itself, so later changes to it show through getArrayJiXiong.
	 */
	public void setArrayJiXiong(ArrayList<String> arrayJXiong) {
		this.arrayJXiong = arrayJXiong;
	}
	public String[] getArrayJiXHours() {
		return arrayJXHours;
	}
	/**
	 * Stores the array reference as given.
	 */
	public void setArrayJiXHours(String[] arrayJXHours) {
		this.arrayJXHours = arrayJXHours;
	}

}
