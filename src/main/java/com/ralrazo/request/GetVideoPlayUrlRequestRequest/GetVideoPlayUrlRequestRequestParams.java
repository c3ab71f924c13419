/*
 * Holds the play request's query values and declares extData and serialNo as required; both
 * setters store the given string as it is, so null stays null.
 */
package com.ralrazo.request.GetVideoPlayUrlRequestRequest;

import com.ralrazo.request.RequestParams;

public class GetVideoPlayUrlRequestRequestParams extends RequestParams {
    public GetVideoPlayUrlRequestRequestParams() {
        needParamsList.add("extData");
        needParamsList.add("serialNo");
    }

    public GetVideoPlayUrlRequestRequestParams setExtData(String v) {
        requestParamsMap.put("extData", v);
        return this;
    }

    public GetVideoPlayUrlRequestRequestParams setSerialNo(String v) {
        requestParamsMap.put("serialNo", v);
        return this;
    }

}
