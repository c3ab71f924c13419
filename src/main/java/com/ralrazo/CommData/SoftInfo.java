/*
 * Holds one recommended-app entry for a list display and fills it from a JSON string.
 * SetJsonString reads fixed keys into the fields one after another, and the accessors then expose
 * them; no other method here sets fields from JSON. GetType reports 0 as the data type. The pairs
 * getLicense/getmLicense and setLicense/setmLicense read and write the same mLicense field.
 */
package com.ralrazo.CommData;

import com.nd.calendar.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: SoftInfo.java
 * @Description: 应用推荐的软件双信息(软件信息，用在应用推荐列表显示)
 */
public class SoftInfo implements ICommData, Serializable {
	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 6051021855238889750L;

	/**
     * 软件信息id
     */
    private int mUid;

    /**
     * 证书描述
     */
    private String mLicense;

    /**
     * 软件访问地址
     */
    private String mSoftUrl;

    /**
     * 用户评分
     */
    private float mSoftRating;

    /**
     * Not filled by SetJsonString, which stores the sPreviewPath key in mSoftPreview, so this
     * field changes only through its setter.
     */
    private String mSPreviewPath;

    /**
     * Filled from the nSoftInfoversion key.
     */
    private int mNSoftversion;

    private String mSoftPreview;

    private String mSoftIcoPath;

    private String mSoftDescribe;

    private String mSoftName;

    private String mSoftCompany;

    private String mSoftPackageName;

    /**
     * Only set through setmSoftVersionName; parsing leaves it as it was.
     */
    private String mSoftVersionName;

    public String getLicense() {
        return mLicense;
    }

    public void setLicense(String license) {
        this.mLicense = license;
    }

    public String getSoftCompany() {
        return mSoftCompany;
    }

    public void setSoftCompany(String company) {
        this.mSoftCompany = company;
    }

    public float getSoftRating() {
        return mSoftRating;
    }

    public void setSoftRating(float rating) {
        this.mSoftRating = rating;
    }

    public String getSoftPreview() {
        return mSoftPreview;
    }

    public void setSoftPreview(String preview) {
        this.mSoftPreview = preview;
    }

    public String getSoftPackageName() {
        return mSoftPackageName;
    }

    public void setSoftPackageName(String name) {
        this.mSoftPackageName = name;
    }

    public String getSoftName() {
        return mSoftName;
    }

    public void setSoftName(String name) {
        this.mSoftName = name;
    }

    public String getSoftIcoPath() {
        return mSoftIcoPath;
    }

    public void setSoftIcoPath(String path) {
        this.mSoftIcoPath = path;
    }

    public String getSoftDescribe() {
        return mSoftDescribe;
    }

    public void setSoftDescribe(String describe) {
        this.mSoftDescribe = describe;
    }

    public String getSoftUrl() {
        return mSoftUrl;
    }

    public void setSoftUrl(String url) {
        this.mSoftUrl = url;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    public String getmLicense() {
        return mLicense;
    }

    public void setmLicense(String mLicense) {
        this.mLicense = mLicense;
    }

    public int getmNSoftversion() {
        return mNSoftversion;
    }

    public void setmNSoftversion(int mNSoftversion) {
        this.mNSoftversion = mNSoftversion;
    }

    public String getmSPreviewPath() {
        return mSPreviewPath;
    }

    public void setmSPreviewPath(String mSPreviewPath) {
        this.mSPreviewPath = mSPreviewPath;
    }

    public String getmSoftVersionName() {
        return mSoftVersionName;
    }

    public void setmSoftVersionName(String mSoftVersionName) {
        this.mSoftVersionName = mSoftVersionName;
    }

    @Override
    public int GetType() {
        return 0;
    }

    @Override
    public JSONObject ToJsonObject() {
        return null;
    }

    /*
     * 将json字符串转换为用户的数据
     */
    @Override
    public boolean SetJsonString(String josnData) {
        // Fields are assigned in key order, so a missing or mistyped key throws partway and the
        // method returns false with earlier fields already overwritten and later ones unchanged;
        // for example, with no sScompany key, mUid, mNSoftversion and mSoftName take new values
        // while mSoftPreview onward keep their old ones.
        try {
            JSONObject obj = JsonUtils.parse(josnData);
            mUid = obj.getInt("nSoftInfoId");
            mNSoftversion = obj.getInt("nSoftInfoversion");
            mSoftName = obj.getString("sSoftName");
            mSoftCompany = obj.getString("sScompany");
            mSoftPreview = obj.getString("sPreviewPath");
            mSoftPackageName = obj.getString("sPackageName");
            mSoftIcoPath = obj.getString("sIcoPath");
            // Reads the sDsescribe key exactly as written; a payload without that key fails the
            // parse from this step on.
            mSoftDescribe = obj.getString("sDsescribe");
            mLicense = obj.getString("sLicense");
            mSoftUrl = obj.getString("sSoftUrl");
            // fRating is read as a double and narrowed to float, so only about seven significant
            // digits survive.
            mSoftRating = (float) obj.getDouble("fRating");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
