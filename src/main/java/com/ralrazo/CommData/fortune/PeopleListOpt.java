/*
 * Keeps a user's list of person records with sync bookkeeping, plus the highest data version seen.
 * addLocalData appends one record per locally stored JSON string and stamps it with the list's uid
 * and current highest version. SetJsonString parses a server JSON array, raises the highest
 * version, and appends only the newest host record. ToJsonObject writes the list back as a JSON
 * array under "data". setUid must be called before records are added for them to carry the uid.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员数据列表，记录最高数据版本号；
 * 解析服务器数据时只保留版本最新的 host
 * **/
public class PeopleListOpt implements ICommData {
    /**
     * Copied into each record added; 0 until setUid is called.
     */
    long mUid = 0;
    public int miHightVersion; // 最高数据版本号
    public ArrayList<PeopleInfoOpt> mOptList; // 对列表中的操作

    public PeopleListOpt() {
        miHightVersion = 0;
        mOptList = new ArrayList<PeopleInfoOpt>();
    }

    public PeopleListOpt(int iHightVersion) {
        miHightVersion = iHightVersion;
        mOptList = new ArrayList<PeopleInfoOpt>();
    }

    public PeopleListOpt(PeopleListOpt p) {
        miHightVersion = p.miHightVersion;
        mUid = p.mUid;
        // The copy gets its own list, but the records in it are the same objects as in p.
        mOptList = new ArrayList<PeopleInfoOpt>(p.mOptList);
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public long getUid() {
        return mUid;
    }

    public ArrayList<PeopleInfoOpt> GetPeopleListOpt() {
        // Returns the live list, so changes a caller makes show up here.
        return mOptList;
    }

    public int GetHightVersion() {
        return miHightVersion;
    }

    public int GetType() {
        return 0;
    }

    /** sJson 为空表示数据无效 **/
    public boolean addLocalData(int PeopleId, String sJson) {
        boolean bResult = false;
        try {
            // sJson可以为空
            PeopleInfoOpt info = new PeopleInfoOpt();
            info.lUid = mUid;
            info.iVersion = miHightVersion;

            info.iPeopleId = PeopleId;
            info.SetLocalData(sJson);
            // The record is added even when SetLocalData fails. A null sJson still adds a record
            // whose source stays PEPDTF_NULL and whose version is the list's current highest.
            mOptList.add(info);

            bResult = true;
        } catch (Exception e) {
        }
        return bResult;
    }

    @Override
    public boolean SetJsonString(String jsonString) {
        boolean bResult = true;
        try {
            // A null string, an empty string or an empty array each return false without changing
            // the list.
            if (jsonString == null || jsonString.length() == 0) {
                bResult = false;
            } else {
                JSONArray json = new JSONArray(jsonString);
                int iSize = json.length();
                if (iSize <= 0) {
                    bResult = false;
                } else {
                    PeopleInfoOpt info = null;
                    // Starts at -1 so a host record with version 0 or more is taken.
                    int iYiShi = -1;
                    for (int j = 0; j < iSize; j++) {
                        PeopleInfoOpt caleinfo = new PeopleInfoOpt();
                        JSONObject cale = json.getJSONObject(j);
                        // A record that fails to parse is not skipped; its version and host flag
                        // are used as far as they were read.
                        caleinfo.SetJson(cale);
                        if (caleinfo.iVersion > miHightVersion) {
                            miHightVersion = caleinfo.iVersion;
                        }
                        // Only strictly newer hosts replace the pick. With hosts at versions 3, 5
                        // and 5, the first one at 5 wins, and non-host records only raise
                        // miHightVersion.
                        if (caleinfo.iVersion > iYiShi) {
                            if (caleinfo.bHost == true) {
                                info = caleinfo;
                                iYiShi = info.iVersion; // 最新的版本
                                info.lUid = mUid;
                            }
                        }
                    }
                    // At most one record is appended per call, and earlier list entries stay.
                    if (info != null)
                        mOptList.add(info);
                }
            }
        } catch (Exception e) {
            // A malformed array returns false, though elements read before the error may already
            // have raised miHightVersion.
            e.printStackTrace();
            bResult = false;
        }
        return bResult;
    }

    public JSONObject ToJsonObject() {
        JSONObject jo = null;
        try {
            JSONArray da = new JSONArray();
            for (PeopleInfoOpt o : mOptList) {
                da.put(o.ToJsonObject());
            }
            jo = new JSONObject();
            jo.put("data", da);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jo;
    }

}
