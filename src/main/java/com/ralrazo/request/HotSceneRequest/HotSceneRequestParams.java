/*
 * Holds the hot scene query values and declares size, chkcode, timestamp and startIndex as
 * required keys.
 */
package com.ralrazo.request.HotSceneRequest;

import com.ralrazo.request.RequestParams;

public class HotSceneRequestParams extends RequestParams {
    public HotSceneRequestParams() {
        needParamsList.add("size");
        needParamsList.add("chkcode");
        needParamsList.add("timestamp");
        needParamsList.add("startIndex");
    }

    public HotSceneRequestParams setSize(int v) {
        // Numbers are stored as their decimal text, so setSize(20) stores "20" and
        // setStartIndex(0) stores "0"; only setChkcode keeps its argument unchanged.
        requestParamsMap.put("size", "" + v);
        return this;
    }

    public HotSceneRequestParams setChkcode(String v) {
        requestParamsMap.put("chkcode", v);
        return this;
    }

    public HotSceneRequestParams setTimestamp(long v) {
        requestParamsMap.put("timestamp", "" + v);
        return this;
    }

    public HotSceneRequestParams setStartIndex(int v) {
        requestParamsMap.put("startIndex", "" + v);
        return this;
    }

}
