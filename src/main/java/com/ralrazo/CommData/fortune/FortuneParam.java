/*
 * Bundles a person profile and a date into one value that converts to and from JSON. ToJsonObject
 * nests each part's own JSON under "pepInfo" and "dateInfo", and SetJsonString reads those two
 * keys back by passing their text to each part's own parser.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.JsonUtils;

import org.json.JSONObject;

public class FortuneParam implements ICommData {

    public PeopleInfo pepInfo = new PeopleInfo();
    public DateInfo dateInfo = new DateInfo();

    public FortuneParam(PeopleInfo mPepInfo, DateInfo mDateInfo) {
        pepInfo = mPepInfo;
        dateInfo = mDateInfo;
    }

    @Override
    public int GetType() {
        return 0;
    }

    @Override
    public JSONObject ToJsonObject() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("pepInfo", pepInfo.ToJsonObject());
            jo.put("dateInfo", dateInfo.ToJsonObject());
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
            // Fresh parts replace the old ones before parsing. A failure partway therefore leaves
            // new default parts, not the earlier values, and the nested parsers' boolean results
            // are not checked.
            pepInfo = new PeopleInfo();
            dateInfo = new DateInfo();
            pepInfo.SetJsonString(jo.getString("pepInfo"));
            dateInfo.SetJsonString(jo.getString("dateInfo"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
