/*
 * Holds nine text fields of one fortune result and maps each one-to-one to a JSON key named
 * exactly like the field, both when writing with ToJsonObject and when reading with SetJsonString.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.JsonUtils;

import org.json.JSONObject;

public class FortuneShengXiao implements ICommData {

    // 禁忌方位
    public String baddir = "";
    // 吉利方位
    public String luckdir = "";
    // 不利颜色
    public String badcolor = "";
    // 吉利颜色
    public String luckcolor = "";
    // 不利数字
    public String badnum = "";
    // 吉利数字
    public String lucknum = "";
    // 具体宜忌
    public String kylist = "";
    // 运势
    public String yunshi = "";
    // 跳转链接
    public String kyurl = "";

    @Override
    public int GetType() {
        return 0;
    }

    @Override
    public JSONObject ToJsonObject() {
        // Returns null instead of a partial object if any put throws. Every field starts as an
        // empty string, so a fresh instance writes nine empty values.
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("baddir", baddir);
            jo.put("luckdir", luckdir);
            jo.put("badcolor", badcolor);
            jo.put("luckcolor", luckcolor);
            jo.put("badnum", badnum);
            jo.put("lucknum", lucknum);
            jo.put("kylist", kylist);
            jo.put("yunshi", yunshi);
            jo.put("kyurl", kyurl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jo;
    }

    @Override
    public boolean SetJsonString(String jsonString) {
        try {
            // Every key is required. getString throws on the first missing one, so the method
            // returns false, and the fields read before that key are already overwritten.
            JSONObject jo = JsonUtils.parse(jsonString);
            baddir = jo.getString("baddir");
            luckdir = jo.getString("luckdir");
            badcolor = jo.getString("badcolor");
            luckcolor = jo.getString("luckcolor");
            badnum = jo.getString("badnum");
            lucknum = jo.getString("lucknum");
            kylist = jo.getString("kylist");
            yunshi = jo.getString("yunshi");
            kyurl = jo.getString("kyurl");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
