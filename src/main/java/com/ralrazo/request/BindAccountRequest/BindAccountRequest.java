/*
 * Binds an anonymous ID to an account through a request with a JSON body. The constructor fixes
 * the endpoint and holder, and requestBackground checks the parameters first. loadResponse parses
 * the reply into the holder, and the nested listener passes the outcome to one of two callbacks.
 */
package com.ralrazo.request.BindAccountRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class BindAccountRequest extends BaseRequest {

    public static final String URL = "https://weatherapi.weatherapp.example/api/account/idmap/%s";

    public BindAccountRequest() {
        url = URL;
        // loadResponse casts this holder, so it must remain a BindAccountResult.
        result = new BindAccountResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    //访问请求出去
    public boolean requestBackground(BindAccountRequestParams params, BindAccountOnResponseListener listener) {
        // The call goes on to BaseRequest only when checkParams passes; otherwise the method
        // returns false.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public BindAccountResult request(BindAccountRequestParams BindAccountRequestParams) {
        return (BindAccountResult) super.request(BindAccountRequestParams);
    }

    /**
     * Parses the whole reply text as a Response and stores it on the holder created in the
     * constructor.
     */
    @Override
    public void loadResponse(String result) {
        ((BindAccountResult) this.result).response = (BindAccountResult.Response) fromJson(result,
                BindAccountResult.Response.class);
    }

    public static abstract class BindAccountOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean jsonInvalidate, Result requestResult) {
            // The flag picks the callback; the result is cast to BindAccountResult either way.
            if(jsonInvalidate) {
                onRequestSuccess((BindAccountResult)requestResult);
            } else {
                onRequestFail((BindAccountResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(BindAccountResult result);
        public abstract void onRequestFail(BindAccountResult result);
    }
}
