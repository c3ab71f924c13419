/*
 * Holds one parsed living index: name, rank text, detail, date, icon resource, good and bad
 * counters and a short type code. getRandColor marks some ranks as unfavourable by comparing the
 * rank text with a fixed word list, and showComment hides comments for the "xx" type.
 */
package com.ralrazo.CommData;

import android.content.res.Resources;

import com.nd.calendar.R;

import java.io.Serializable;

public class IndexLivingInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sIndexName;
	private String sIndexRank;
	private String sIndexDetail;
	private String sIndexDate;
	private int iIndexIco;
    private int mGood;
    private int mBad;
    
    private String szsName;//当szsName为"xx"时，不显示评论
	
	public String getzsName() {
		return szsName;
	}

	public void setzsName(String zsName) {
		this.szsName = zsName;
	}

	public String getIndexDate() {
		return sIndexDate;
	}

	public void setIndexDate(String sIndexDate) {
		this.sIndexDate = sIndexDate;
	}

	/**
	 * Starts the four text fields as empty strings so that rank comparisons in getRandColor work
	 * before the setters run.
	 */
	public IndexLivingInfo() {
		sIndexName = "";//指数名称
		sIndexRank = "";//指数级别
		sIndexDetail = "";//指数详情
		sIndexDate = "";//发布日期
	}

	public String getIndexName() {
		return sIndexName;
	}
	public String getIndexRank() {
		return sIndexRank;
	}
	public int getIndexIco() {
		return iIndexIco;
	}

	public String getIndexDetail() {
		return sIndexDetail;
	}

	public void setIndexName(String sIndexName) {
		this.sIndexName = sIndexName;
	}

	public void setIndexRank(String sIndexRank) {
		this.sIndexRank = sIndexRank;
	}

	public void setIndexIco(int iIndexIco) {
		this.iIndexIco = iIndexIco;
	}

	public void setIndexDetail(String sIndexDetail) {
		this.sIndexDetail = sIndexDetail;
	}

	/**
	 * Returns 0 when r is null. Otherwise it returns the bad color when the rank equals one of the
	 * listed words, contains 热 or 极易发, or when the type code is "xx", and the good color in every
	 * other case. For example, the rank 较热 contains 热, so it gets the bad color.
	 */
	public int getRandColor(Resources r)
	{
		return ((r == null) ? 0 : (sIndexRank.equals("凉") || sIndexRank.equals("温凉") || sIndexRank.equals("冷") 
				|| sIndexRank.equals("较不宜") || sIndexRank.equals("不宜") || sIndexRank.equals("带伞") 
				|| sIndexRank.equals("强") || sIndexRank.equals("良") || sIndexRank.equals("易发")
				|| sIndexRank.equals("较易发") || sIndexRank.equals("很强") || sIndexRank.equals("防脱水") 
				|| sIndexRank.contains("热") || sIndexRank.contains("极易发") || szsName.equals("xx") ? r.getColor(R.color.t_wearef_ref_bad) : r.getColor(R.color.t_wearef_ref_good)));
	}

    public void setGood(int nIndex)
    {
        mGood = nIndex;
    }
    public int getGood()
    {
        return mGood;
    }
    public void setBad(int nIndex)
    {
        mBad = nIndex;
    }
    public int getBad()
    {
        return mBad;
    }
    
    /**
     * False only for the "xx" type code, which IndexInfos assigns to its first table row.
     */
    public boolean showComment()
    {
    	return !szsName.equals("xx");
    }
}
