/*
 * Extends the person profile with sync bookkeeping: where the record came from, the pending
 * operation on it, a sync flag and a data version. SetLocalData fills it from locally stored JSON
 * and SetJson from server JSON, and each marks the source to match. ToJsonObject adds the keys
 * iSynchronize, iDelFlag and iVersion on top of the profile JSON. The operation is stored in JSON
 * as the enum's ordinal, so reordering PEPDT_OPT changes the meaning of saved data.
 */
package com.ralrazo.CommData.fortune;

import com.nd.calendar.util.JsonUtils;

import org.json.JSONObject;

public class PeopleInfoOpt extends PeopleInfo {
    private static final long serialVersionUID = -504279385815477934L;

    public enum PEPDT_FROM {
        PEPDTF_SERVER, // 从服务器下载下来的
        PEPDTF_LOCAL, // 本地存储的
        PEPDTF_TEMP, // 临时记录
        PEPDTF_CONFLICT, // iSyn 和操作冲突等
        PEPDTF_FILE, // 文件导入的
        PEPDTF_NULL
    }

    public int iSyn ; // 同步标志，如果0，就要去更新

    public PEPDT_FROM euPepDtFrom ;

    public enum PEPDT_OPT {
        PEPDTO_ADD, // 添加
        PEPDTO_MOD, // 修改
        PEPDTO_DEL, // 删除
        PEPDTO_NULL
    }

    // 以下供链表使用
    // 用户对数据库的操作
    public PEPDT_OPT DbDataOpt ;

    // 操作
    public PEPDT_OPT iDataOpt ; // 用户对此数据的操作
    public int iVersion; // 数据版本号

    public PeopleInfoOpt() {
        euPepDtFrom = PEPDT_FROM.PEPDTF_NULL;
        DbDataOpt = PEPDT_OPT.PEPDTO_NULL;
        iDataOpt = PEPDT_OPT.PEPDTO_NULL;
        iSyn = 0;
        iVersion = 0;
    }

    public PeopleInfoOpt(PeopleInfo p) {
        super(p);
        euPepDtFrom = PEPDT_FROM.PEPDTF_NULL;
        DbDataOpt = PEPDT_OPT.PEPDTO_NULL;
        iDataOpt = PEPDT_OPT.PEPDTO_NULL;
        iSyn = 0;
        iVersion = 0;
    }

    /**
     * Takes the profile from p and only the bookkeeping from o.
     */
    public PeopleInfoOpt(PeopleInfo p, PeopleInfoOpt o) {
        super(p);
        euPepDtFrom = o.euPepDtFrom;
        DbDataOpt = o.DbDataOpt;
        iDataOpt = o.iDataOpt;
        iSyn = o.iSyn;
        iVersion = o.iVersion;
    }

    public PeopleInfoOpt(PeopleInfoOpt o) {
        super(o);
        euPepDtFrom = o.euPepDtFrom;
        DbDataOpt = o.DbDataOpt;
        iDataOpt = o.iDataOpt;
        iSyn = o.iSyn;
        iVersion = o.iVersion;
    }

    public boolean SetLocalData(String sJson) {
        boolean bResult = false;
        // A null string leaves every field unchanged and returns false.
        if (sJson != null) {
            euPepDtFrom = PEPDT_FROM.PEPDTF_LOCAL;
            DbDataOpt = PEPDT_OPT.PEPDTO_NULL; // 本地不对数据库进行操作
            try {
                JSONObject jo = JsonUtils.parse(sJson);
                // optInt gives 0 when the key is missing, so such data is marked as needing an
                // update.
                iSyn = jo.optInt("iSynchronize");

                // With four constants the valid range is 0 to 3. A value such as 7 or -2 falls
                // back to 0 (PEPDTO_ADD), and a missing key also gives 0.
                int iDataOptIndex = jo.optInt("iDelFlag");
                if (iDataOptIndex > PEPDT_OPT.PEPDTO_NULL.ordinal()
                        || iDataOptIndex < PEPDT_OPT.PEPDTO_ADD.ordinal()) {
                    iDataOptIndex = PEPDT_OPT.PEPDTO_ADD.ordinal();
                }
                iDataOpt = PEPDT_OPT.values()[iDataOptIndex];

                // Calling super.SetJson bypasses this class's own SetJson, which would reset the
                // source to SERVER and the sync flag to 1. The method returns true once the
                // bookkeeping is set, whatever super.SetJson reports.
                super.SetJson(jo);
                bResult = true;
            } catch (Exception e) {

            }
        }
        return bResult;
    }

    @Override
    public JSONObject ToJsonObject() {
        JSONObject jo = null;
        try {
            jo = super.ToJsonObject();
            // If super returns null, this put throws and this method returns null as well.
            jo.put("iSynchronize", iSyn);
            jo.put("iDelFlag", iDataOpt.ordinal());
            jo.put("iVersion", iVersion);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jo;
    }

    @Override
    public boolean SetJsonString(String sJson) {
        JSONObject jo = JsonUtils.parse(sJson);
        // Unlike the base class, a null parse result is passed on; SetJson then fails on it and
        // returns false.
        return SetJson(jo);
    }


    @Override
    public boolean SetJson(JSONObject jo) {
        boolean bResult = true;

        try {
            // Marks the record as server data before parsing. super.SetJson's result is not
            // checked, and the bookkeeping keys below are required.
            euPepDtFrom = PEPDT_FROM.PEPDTF_SERVER;
            DbDataOpt = PEPDT_OPT.PEPDTO_NULL;
            super.SetJson(jo);

            // A value outside 0 to 3 throws from values()[...] and makes the method return false,
            // whereas SetLocalData clamps it.
            iDataOpt = PEPDT_OPT.values()[jo.getInt("iDelFlag")];
            iVersion = jo.getInt("iVersion");

            iSyn = 1; // 从网络上的数据为准
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return bResult;
    }

    @Override
    public int GetType() {
        // Returns 1, where the profile base class returns 0.
        return 1;
    }
    
    public String toString(){
        // PeopleInfo does not override toString, so the prefix is Object's default text.
        return super.toString() + String.format(" {f:%s, do:%s, ddo:%s, s:%d, v:%d}", euPepDtFrom.toString(),
                iDataOpt.toString(), DbDataOpt.toString(), iSyn, iVersion);
    }

}
