/*
 * Carries the WeChat id and key, the QQ id and key and the Weibo key that a host supplies for
 * third-party login, with getters, setters and Parcelable support. The private Parcel constructor
 * reads the five strings in exactly the order writeToParcel writes them, so adding or moving a
 * field means changing both; otherwise values shift into the wrong fields.
 */
package com.sohu.news.mp.newssdk.login;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdLoginInfo implements Parcelable {
    private String wechatId;
    private String wechatKey;

    private String qqId;
    private String qqKey;

    private String weiboKey;

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getQqKey() {
        return qqKey;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = qqKey;
    }

    public String getWechatKey() {
        return wechatKey;
    }

    public void setWechatKey(String wechatKey) {
        this.wechatKey = wechatKey;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getWeiboKey() {
        return weiboKey;
    }

    public void setWeiboKey(String weiboKey) {
        this.weiboKey = weiboKey;
    }

    public static final Creator<ThirdLoginInfo> CREATOR = new Creator<ThirdLoginInfo>() {
        public ThirdLoginInfo createFromParcel(Parcel source) {
            return new ThirdLoginInfo(source);
        }

        public ThirdLoginInfo[] newArray(int size) {
            return new ThirdLoginInfo[size];
        }
    };

    /**
     * Leaves every field null until the setters run; LoginTransactionActivity treats null or empty
     * WeChat values as missing credentials.
     */
    public ThirdLoginInfo() {

    }

    private ThirdLoginInfo(Parcel in) {
        wechatId = in.readString();
        wechatKey = in.readString();

        qqId = in.readString();
        qqKey = in.readString();

        weiboKey = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wechatId);
        dest.writeString(wechatKey);

        dest.writeString(qqId);
        dest.writeString(qqKey);

        dest.writeString(weiboKey);
    }
}
