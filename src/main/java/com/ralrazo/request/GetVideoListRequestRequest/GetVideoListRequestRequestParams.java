/*
 * Collects the video list query values and declares backdata, vi and serialNo as required keys.
 */
package com.ralrazo.request.GetVideoListRequestRequest;

import com.ralrazo.request.RequestParams;

public class GetVideoListRequestRequestParams extends RequestParams {
    public GetVideoListRequestRequestParams() {
        needParamsList.add("backdata");
        needParamsList.add("vi");
        needParamsList.add("serialNo");
    }

    public GetVideoListRequestRequestParams setBackdata(String v) {
        // Concatenating with an empty string turns null into the text "null", so setBackdata(null)
        // stores "null" while setVi(null) stores null itself.
        requestParamsMap.put("backdata", "" + v);
        return this;
    }

    public GetVideoListRequestRequestParams setVi(String v) {
        requestParamsMap.put("vi", v);
        return this;
    }

    public GetVideoListRequestRequestParams setSerialNo(String v) {
        requestParamsMap.put("serialNo", v);
        return this;
    }

}
