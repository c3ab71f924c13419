/*
 * Adds no parameters of its own beyond what RequestParams provides.
 */
package com.ralrazo.request.AlmanacToolsRequest;

import com.ralrazo.request.RequestParams;

public class AlmanacToolsRequestParams extends RequestParams {
    public AlmanacToolsRequestParams() {
    }
}
