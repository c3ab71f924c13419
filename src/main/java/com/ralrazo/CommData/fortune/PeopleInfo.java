/*
 * Holds one person's profile and converts it to and from JSON: identity, name, sex, solar birth
 * date and hour, fortune levels, and marital and occupation values. SetJson reads the profile from
 * an object, or from that object's "pepInfo" child, and keeps the object in jsonPerson.
 * ToJsonObject later writes the fields back into that same object, so keys this class does not
 * model are carried along; when no object was kept, it builds a new one filled with defaults. Both
 * output paths add the lunar date that CalendarHelper computes from the solar fields.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.CalendarHelper;
import com.nd.calendar.util.JsonUtils;

import org.json.JSONObject;

public class PeopleInfo implements ICommData {
    
    public static final String[] MARITAL_ARRAY = new String[]{"单身", "有伴侣"};
    public static final String[] OCCUPATION_ARRAY = new String[]{"职员", "高管"};
    
    public long lUid;
    public int iPeopleId;
    public String sGuid;
    public String sPersonName;
    public String sSex;
    public boolean bHost;

    public int iYear; // 阳历年
    public int iMonth; // 阳历月
    public int iDay; // 阳历日
    public int iHour; // 时辰编号
    public String sLlHour; // 时辰名称
    public int iWorkStatus; // 工作运级别
    public int iWorkFlag; // 工作运标志
    public int iLoveStatus; // 感情运级别
    public int iLoveFlag; // 感情运标志
    public int iFriendStatus; // 人际运级别
    public int iFriendFlag; // 人际运标志
    /**
     * 0 or 1
     */
    public int marital = 0;
    /**
     * 0 or 1
     */
    public int occupation = 0; // 职员，高管
    
    public JSONObject jsonPerson;
    
    @Override
    public int hashCode() {
        // Numbers are joined without separators, so 1990-1-11 and 1990-11-1 both give "1990111"
        // and hash alike. Ids, host flag and fortune levels do not affect the hash. equals is not
        // overridden, so hash-based collections still compare by identity.
        String myTest = sPersonName + sSex + iYear + iMonth + iDay + iHour + marital + occupation;
        return myTest.hashCode();
    }
    
    public int GetType() {
        return 0;
    }
    
    public PeopleInfo() {
        lUid = 0;
        iPeopleId = -1;
        sGuid = "";
        sPersonName = "";
        sSex = "";
        bHost = false;
        iYear = 0;
        iMonth = 0;
        iDay = 0;
        iHour = 0;
        sLlHour = "";
        iWorkStatus = 0;
        iWorkFlag = 0;
        iLoveStatus = 0;
        iLoveFlag = 0;
        iFriendStatus = 0;
        iFriendFlag = 0;
        occupation = 0;
        marital = 0;
        
        // A null jsonPerson makes the first ToJsonObject build a fresh object through putDefault.
        jsonPerson = null;
    }
    
    public PeopleInfo(PeopleInfo p) {
        iPeopleId = p.iPeopleId;
        sGuid = p.sGuid;
        sPersonName = p.sPersonName;
        sSex = p.sSex;
        iYear = p.iYear;
        iMonth = p.iMonth;
        iDay = p.iDay;
        iHour = p.iHour;
        sLlHour = p.sLlHour;
        bHost = p.bHost;
        lUid = p.lUid;
        
        // The JSON object is shared, not copied, so a later ToJsonObject on either copy writes
        // into the same object.
        jsonPerson = p.jsonPerson;
        
        iWorkStatus = p.iWorkStatus;
        iWorkFlag = p.iWorkFlag;
        iLoveStatus = p.iLoveStatus;
        iLoveFlag = p.iLoveFlag;
        iFriendStatus = p.iFriendStatus;
        iFriendFlag = p.iFriendFlag;
        occupation = p.occupation;
        marital = p.marital;
    }
    
    public boolean SetJsonString(String jsonString) {
        JSONObject jo = JsonUtils.parse(jsonString);
        // A null parse result gives false without calling SetJson.
        return jo != null ? SetJson(jo) : false;
    }
    
    public boolean SetJson(JSONObject jo) {
        try {
            // Accepts either the person object itself or a wrapper holding it under "pepInfo". If
            // that value is not an object, optJSONObject yields null, the next getString throws,
            // and the method returns false.
            if (jo.has("pepInfo")) {
                jo = jo.optJSONObject("pepInfo");
            }
            // Kept so ToJsonObject can later write into this same object and carry along keys this
            // class does not read.
            jsonPerson = jo;
            // The key "dGuid" fills sGuid. Every key from here to "bIsHost" is required, and a
            // missing one throws after the earlier fields are already overwritten.
            sGuid = jo.getString("dGuid");
            sPersonName = jo.getString("sPersonName");
            sSex = jo.getString("sSex");
            sLlHour = jo.getString("sLlHour");
            iYear = jo.getInt("iYear");
            iMonth = jo.getInt("iMonth");
            iDay = jo.getInt("iDay");
            iHour = jo.getInt("iHour");
            // Only 1 means host; any other number gives false.
            bHost = jo.getInt("bIsHost") == 1 ? true : false;
            // marital and occupation are optional. Data without them keeps the current values,
            // which are 0 after the default constructor.
            if (jo.has("marital")) {
                marital = jo.getInt("marital");
            }
            if (jo.has("occupation")) {
                occupation = jo.getInt("occupation"); // 0或1；
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    public JSONObject ToJsonObject() {
        JSONObject jo = null;
        try {
            // With no kept object, a new one first gets the default location, time zone and other
            // extra keys, then becomes jsonPerson so later calls take the other branch.
            if (jsonPerson == null) {
                jo = new JSONObject();
                putDefault(jo); // 为避免丢失数据
                jsonPerson = jo;
            } else {
                // Writes into the kept object itself, so the returned object and jsonPerson are
                // the same instance. The lunar date is recomputed from the current solar fields.
                jo = jsonPerson;
                DateInfo misDateInfo = new DateInfo(iYear, iMonth, iDay);
                DateInfo mILDateInfo = CalendarHelper.getInstance().solarToLunar(misDateInfo);
                
                jo.put("iLlYear", mILDateInfo.year);
                jo.put("iLlMonth", mILDateInfo.month);
                jo.put("iLlDay", mILDateInfo.day);
            }
            jo.put("dGuid", sGuid);
            jo.put("sPersonName", sPersonName);
            jo.put("sSex", sSex);
            // Any sex other than exactly "男", including an empty string, gets the "女士" title.
            jo.put("sPersonTitle", sSex.equals("男") ? "先生" : "女士");
            jo.put("iYear", iYear);
            jo.put("iMonth", iMonth);
            jo.put("iDay", iDay);
            jo.put("sLlHour", sLlHour);
            jo.put("iHour", iHour);
            jo.put("bIsHost", bHost ? 1 : 0);
            // optInt returns 0 for a missing key, so only an explicit -1 is replaced.
            if (jo.optInt("iMinute") == -1) { // iMinute 为 -1 时补为 0
                jo.put("iMinute", 0);
            }
            jo.put("marital", marital);
            jo.put("occupation", occupation);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jo;
    }
    
    /**
     * Fills the keys this class has no fields for with fixed values. The marital and occupation
     * values written here as 0 are overwritten by ToJsonObject with the field values. Declaring
     * Exception lets any put failure reach ToJsonObject's catch, which then returns null.
     */
    final void putDefault(JSONObject jo) throws Exception {
        jo.put("sBirthplace", "否|A|北京|市中心");
        jo.put("bLeap", 0);
        jo.put("iMinute", 0);
        
        DateInfo misDateInfo = new DateInfo(iYear, iMonth, iDay);
        DateInfo mILDateInfo = CalendarHelper.getInstance().solarToLunar(misDateInfo);
        
        jo.put("iLlYear", mILDateInfo.year);
        jo.put("iLlMonth", mILDateInfo.month);
        jo.put("iLlDay", mILDateInfo.day);
        jo.put("sTimeZone", "E");
        jo.put("sWdZone", "N");
        jo.put("iLongitude", 116);
        jo.put("iLongitude_ex", 27);
        jo.put("iLatitude", 39);
        jo.put("iLatitude_ex", 55);
        jo.put("iTimeZone", -8);
        jo.put("iDifRealTime", 0);
        jo.put("sSaveUserInput", "");
        jo.put("iGroupId", 0);
        jo.put("sHeadPor", "000-1.png");
        jo.put("iVerType", 0);
        jo.put("marital", 0);
        jo.put("occupation", 0);
    }
}
