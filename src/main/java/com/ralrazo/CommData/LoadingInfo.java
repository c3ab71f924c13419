/*
 * Public fields describing one loading-screen entry: area and city codes, image and link, time
 * window, display settings and bottom-bar layout.
 */
package com.ralrazo.CommData;

public class LoadingInfo
{
    public String areaCode;
    public String cityCode;
    public String softId;
    public String imageId;
    public String imgUrl;
    public String begTime;// 起始时间
    public String endTime;
    public String url;
    /**
     * Starts at 0 when no value is set.
     */
    public int rate = 0;
    public String txt;
    public int showTime;
    public String sBegTime;
    public String sEndTime;
    public int loadingType;
    public int adtype;//广告类别
    public int type;
    public String loadingtxt;
    public int btmHight=0;//底部高度
    public String btmImgURl;

}
