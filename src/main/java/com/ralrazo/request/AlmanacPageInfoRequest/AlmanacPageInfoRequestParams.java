/*
 * Builds this request's parameters: setDate stores the value under the key date, which is also
 * listed as required.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.RequestParams;

public class AlmanacPageInfoRequestParams extends RequestParams {

    public AlmanacPageInfoRequestParams() {
        needParamsList.add("date");
    }

    public AlmanacPageInfoRequestParams setDate(String date) {
        requestParamsMap.put("date", date);
        return this;
    }
}
