/*
 * Carries one period's fortune data and converts it to and from JSON: a time title, a fate
 * summary, a palace value, a list of per-item values and a list of titled explanations. Each
 * vector is written as a JSON array, or as JSON null when unset, and SetJsonString keeps a vector
 * as it is when its key holds null. getTitleExp picks one explanation using the EXP_INDEX
 * constants, with -1 meaning the last entry. dateInfo and jianPingLuckyInfo are not read or
 * written by either JSON method.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.JsonUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

// 运势流年信息
public class FortuneStreamInfo implements ICommData {

    // type: 0综合面板 1 健康经验 2事业经验 3感情经验
    public static final int EXP_INDEX_SYNTH = 0;
    public static final int EXP_INDEX_HEALTH = 1;
    public static final int EXP_INDEX_CAREER = 2;
    public static final int EXP_INDEX_LOVE = 3;
    /**
     * Both review constants are -1, so getTitleExp treats either one as a request for the last
     * explanation in the vector.
     */
    public static final int EXP_INDEX_REVIEW_MONTH = -1;
    public static final int EXP_INDEX_REVIEW_DAY = -1;

    public String sTimeTitle = "";
    public DZYS_SIMPLE_FATE_INFO dzFateInfo;
    public DZYS_PALACE_JXVALUE_FORMOBILE palaceValue;
    public Vector<DZYS_EVERY_JX_VALUE> vecChildJxValue;
    public Vector<TITLE_EXP> vecYunShiExp;
    /**
     * Not included by ToJsonObject or SetJsonString, so it does not survive a JSON round trip.
     */
    public DateInfo dateInfo;
    public JIAN_PING_AND_LUCK jianPingLuckyInfo;

    @Override
    public int GetType() {
        return 0;
    }

    @Override
    public JSONObject ToJsonObject() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("sTimeTitle", sTimeTitle);
            // dzFateInfo and palaceValue must be set before this call. If either is null, the
            // resulting exception makes the method return null.
            jo.put("dzFateInfo", dzFateInfo.ToJsonObject());
            jo.put("palaceValue", palaceValue.ToJsonObject());

            JSONArray childJxValueArray = new JSONArray();
            if (vecChildJxValue == null) {
                jo.put("vecChildJxValue", JSONObject.NULL);
            } else {
                int size = vecChildJxValue.size();
                for (int i = 0; i < size; i++) {
                    DZYS_EVERY_JX_VALUE value = new DZYS_EVERY_JX_VALUE();
                    value = vecChildJxValue.get(i);
                    // put(i, ...) fills the array in vector order, so array index i matches vector
                    // index i and SetJsonString rebuilds the same order.
                    childJxValueArray.put(i, value.ToJsonObject());
                }

                jo.put("vecChildJxValue", childJxValueArray);
            }

            if (vecYunShiExp == null) {
                jo.put("vecYunShiExp", JSONObject.NULL);
            } else {
                JSONArray yunshiExpArray = new JSONArray();
                int size = vecYunShiExp.size();
                for (int i = 0; i < size; i++) {
                    TITLE_EXP exp = new TITLE_EXP();
                    exp = vecYunShiExp.get(i);
                    yunshiExpArray.put(i, exp.ToJsonObject());
                }

                jo.put("vecYunShiExp", yunshiExpArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jo;
    }

    @Override
    public boolean SetJsonString(String jsonString) {
        try {
            JSONObject jo = JsonUtils.parse(jsonString);
            // sTimeTitle, dzFateInfo and palaceValue are required keys. A missing one throws and
            // the method returns false.
            sTimeTitle = jo.getString("sTimeTitle");
            dzFateInfo = new DZYS_SIMPLE_FATE_INFO();
            dzFateInfo.SetJsonString(jo.getString("dzFateInfo"));

            palaceValue = new DZYS_PALACE_JXVALUE_FORMOBILE();
            palaceValue.SetJsonString(jo.getString("palaceValue"));

            // isNull is true both for a missing key and for an explicit JSON null. In either case
            // the current vector, possibly left from an earlier parse, is kept rather than
            // cleared.
            if (!jo.isNull("vecChildJxValue")) {
                JSONArray childJxValueArray = jo.getJSONArray("vecChildJxValue");
                vecChildJxValue = new Vector<DZYS_EVERY_JX_VALUE>();
                int size = childJxValueArray.length();
                for (int i = 0; i < size; i++) {
                    DZYS_EVERY_JX_VALUE value = new DZYS_EVERY_JX_VALUE();
                    // Each element is turned back into text and parsed by the element's own
                    // SetJsonString. Its return value is not checked here, and the element is
                    // added whatever it reports.
                    value.SetJsonString(childJxValueArray.get(i).toString());
                    vecChildJxValue.add(value);
                }
            }

            if (!jo.isNull("vecYunShiExp")) {
                JSONArray yunshiExpArray = jo.getJSONArray("vecYunShiExp");
                vecYunShiExp = new Vector<TITLE_EXP>();
                int size = yunshiExpArray.length();
                for (int i = 0; i < size; i++) {
                    TITLE_EXP exp = new TITLE_EXP();
                    exp.SetJsonString(yunshiExpArray.get(i).toString());
                    vecYunShiExp.add(exp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null when the vector is null or the index is out of range. An empty vector returns
     * null for any index, including -1.
     */
    public TITLE_EXP getTitleExp(int typeIndex) {
        TITLE_EXP exp = null;
        if (vecYunShiExp != null) {
            int count = vecYunShiExp.size();
            // Callers must pass -1 or a non-negative index. With count 3, index 2 returns the
            // third entry, index 3 fails count > typeIndex and gives null, and -1 passes and is
            // redirected below to index 2.
            if (count > typeIndex && count > 0) {
                if (typeIndex == EXP_INDEX_REVIEW_MONTH) // 问题复盘逻辑
                {
                    typeIndex = count - 1; // 总是指向最后一个
                }
                exp = vecYunShiExp.get(typeIndex);
            }
        }
        return exp;
    }
}
