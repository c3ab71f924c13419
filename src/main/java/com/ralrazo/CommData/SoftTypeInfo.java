/*
 * Pairs a type name with its Vector of entries; getList returns the stored Vector itself, which
 * stays null until setList is called.
 */
package com.ralrazo.CommData;

import java.util.Vector;

public class SoftTypeInfo {
    /**
     * 软件类型
     */
    private String mSoftType;

    /**
     * 软件list
     */
    private Vector<SoftInfo> mList;

    public String getSoftType() {
        return mSoftType;
    }

    public void setmSoftType(String type) {
        this.mSoftType = type;
    }

    public Vector<SoftInfo> getList() {
        return mList;
    }

    public void setList(Vector<SoftInfo> list) {
        this.mList = list;
    }
}
