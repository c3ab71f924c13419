/*
 * Plain data holder whose public fields are all strings; it has no methods or logic.
 */
package com.dalneno.ad;

/**
 * 输入ExtField数据
 */
public class DalnenoExtField {
    public String isAddCommon;

    public String browser;

    public String isAdType;

    public String adSwitch;

    public String cAct;

    public String cornerType;

    public String adRowNum;

    public String homePageIconSize;
}
