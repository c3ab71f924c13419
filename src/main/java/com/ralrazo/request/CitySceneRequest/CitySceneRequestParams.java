/*
 * Collects the query values for the city scene request. The constructor names the three required
 * keys, and chained setters store each value as a string.
 */
package com.ralrazo.request.CitySceneRequest;

import com.ralrazo.request.RequestParams;

public class CitySceneRequestParams extends RequestParams {

    public CitySceneRequestParams() {
        needParamsList.add("size");
        needParamsList.add("chkcode");
        needParamsList.add("timestamp");
    }

    /**
     * setSize(20) stores "20"; setTimestamp turns its long into text the same way.
     */
    public CitySceneRequestParams setSize(int size) {
        requestParamsMap.put("size", "" + size);
        return this;
    }

    public CitySceneRequestParams setChkcode(String chkcode) {
        requestParamsMap.put("chkcode", chkcode);
        return this;
    }

    public CitySceneRequestParams setTimestamp(long timestamp) {
        requestParamsMap.put("timestamp", "" + timestamp);
        return this;
    }
}
