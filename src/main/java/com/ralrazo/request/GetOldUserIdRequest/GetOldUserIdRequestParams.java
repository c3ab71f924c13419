/*
 * Parameters for the id-map request; it registers no required keys and offers no setters.
 */
package com.ralrazo.request.GetOldUserIdRequest;

import com.ralrazo.request.RequestParams;

public class GetOldUserIdRequestParams extends RequestParams {
    public GetOldUserIdRequestParams() {
    }

}
