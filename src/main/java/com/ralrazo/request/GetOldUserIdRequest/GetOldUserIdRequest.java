/*
 * Sends the id-map account request and exposes its parsed reply as a GetOldUserIdResult. The
 * constructor sets the URL template and the result object. requestBackground checks the parameters
 * before handing off to BaseRequest, and loadResponse fills the result's response field from the
 * JSON text. GetOldUserIdOnResponseListener turns BaseRequest's single onComplete callback into
 * typed success and failure callbacks.
 */
package com.ralrazo.request.GetOldUserIdRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class GetOldUserIdRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.example/api/account/idmap/%s";

    public GetOldUserIdRequest() {
        // Assigned directly rather than through setUrl, so the URL keeps its https scheme on every
        // SDK level, unlike the two video requests whose setUrl override can rewrite it.
        url = URL;
        result = new GetOldUserIdResult();
        requestMethod = 0;
        urlHasInit = true;
    }


    public boolean requestBackground(GetOldUserIdRequestParams params, GetOldUserIdOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public GetOldUserIdResult request(GetOldUserIdRequestParams params) {
        return (GetOldUserIdResult) super.request(params);
    }


    public void loadResponse(String responseString) {
        ((GetOldUserIdResult) result).response = (GetOldUserIdResult.Response) fromJson(responseString, GetOldUserIdResult.Response.class);
    }


    public static abstract class GetOldUserIdOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((GetOldUserIdResult) result);
            } else {
                onRequestFail((GetOldUserIdResult) result);
            }
        }

        public abstract void onRequestSuccess(GetOldUserIdResult result);

        public abstract void onRequestFail(GetOldUserIdResult result);
    }
}
