/*
 * Extends the app entry with list-ordering, type and flag fields read from the same JSON string.
 * SetJsonString first lets the base class fill its fields, then parses the string again and reads
 * the extra keys in order. Its return value covers only this second pass, so the base fields may
 * be partly filled even when true is returned.
 */
package com.ralrazo.CommData;

import com.nd.calendar.util.JsonUtils;

import org.json.JSONObject;

public class SoftInfoExt extends SoftInfo {

    /**
     * Separate serialization id for the subclass; it must stay fixed for stored instances to
     * deserialize.
     */
    private static final long serialVersionUID = 3958123746619008724L;

    /*
     * 序号
     */
    private int mTypeSort;

    /**
     * 软件排序
     */
    private int mSoftSort;

    private String mSoftType;

    private int mOpt;

    private int mNSoftId;

    private int mNIcoPathFlag;

    private int mNPreviewPathFlag;

    /**
     * 软件版本号
     */
    private int mNSoftIdVersion;

    private int mNSoftInoAdId;

    private String mSShelves;

    public int getOpt() {
        return mOpt;
    }

    public void setOpt(int opt) {
        this.mOpt = opt;
    }

    public String getSoftType() {
        return mSoftType;
    }

    public void setSoftType(String type) {
        this.mSoftType = type;
    }

    public int getSoftSort() {
        return mSoftSort;
    }

    public void setSoftSort(int sort) {
        this.mSoftSort = sort;
    }

    public int getTypeSort() {
        return mTypeSort;
    }

    public void setTypeSort(int typeSort) {
        this.mTypeSort = typeSort;
    }

    public int getmNPreviewPathFlag() {
        return mNPreviewPathFlag;
    }

    public void setmNPreviewPathFlag(int mNPreviewPathFlag) {
        this.mNPreviewPathFlag = mNPreviewPathFlag;
    }

    public int getmNIcoPathFlag() {
        return mNIcoPathFlag;
    }

    public void setmNIcoPathFlag(int mNIcoPathFlag) {
        this.mNIcoPathFlag = mNIcoPathFlag;
    }

    public String getmSShelves() {
        return mSShelves;
    }

    public void setmSShelves(String mSShelves) {
        this.mSShelves = mSShelves;
    }

    public int getmNSoftIdVersion() {
        return mNSoftIdVersion;
    }

    public void setmNSoftIdVersion(int mNSoftIdVersion) {
        this.mNSoftIdVersion = mNSoftIdVersion;
    }

    public int getmNSoftInoAdId() {
        return mNSoftInoAdId;
    }

    public void setmNSoftInoAdId(int mNSoftInoAdId) {
        this.mNSoftInoAdId = mNSoftInoAdId;
    }

    /**
     * 软件id号
     */
    public int getmNSoftId() {
        return mNSoftId;
    }

    public void setmNSoftId(int mNSoftId) {
        this.mNSoftId = mNSoftId;
    }

    /*
     * 将json字符串转换为用户的数据
     */
    @Override
    public boolean SetJsonString(String josnData) {
        // The base result is ignored: a payload missing a base key still returns true here if
        // every key read below is present.
        super.SetJsonString(josnData);
        // Any missing or mistyped key below throws and returns false, leaving fields read before
        // it updated and those after it unchanged.
        try {
            JSONObject obj = JsonUtils.parse(josnData);
            mNSoftId = obj.getInt("nSoftId");
            mTypeSort = obj.getInt("nTypeSort");
            mNSoftIdVersion = obj.getInt("nSoftIdVersion");
            mSoftSort = obj.getInt("nSoftSort");
            mOpt = obj.getInt("nOptFlag");
            mNPreviewPathFlag = obj.getInt("nPreviewPathFlag");
            mNIcoPathFlag = obj.getInt("nIcoPathFlag");
            mSShelves = obj.getString("sShelves");
            // Overwrites the value read from nSoftIdVersion, so mNSoftIdVersion ends up holding
            // nSoftInfoversion, the same number the base class stores in mNSoftversion;
            // nSoftIdVersion must still exist for the parse to reach this line.
            mNSoftIdVersion = obj.getInt("nSoftInfoversion");
            mSoftType = obj.getString("sTypeName");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
