/*
 * Fetches the almanac tools list. The constructor fixes the endpoint and result holder, and
 * requestBackground checks the parameters before handing off to BaseRequest. loadResponse fills
 * the holder from the JSON reply, and the nested listener sends the finished result to a success
 * or failure callback.
 */
package com.ralrazo.request.AlmanacToolsRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AlmanacToolsRequest extends BaseRequest {

    public static final String URL = "http://tq.weatherapp.example/api/?act=305&cAct=213";

    public AlmanacToolsRequest() {
        url = URL;
        // loadResponse later casts and fills this holder, so it must stay an AlmanacToolsResult.
        result = new AlmanacToolsResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    //访问请求出去
    public boolean requestBackground(AlmanacToolsRequestParams params, AlmanacToolsOnResponseListener listener) {
        // A failed check returns false at once and never calls the base request.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public AlmanacToolsResult request(AlmanacToolsRequestParams AlmanacToolsRequestParams) {
        return (AlmanacToolsResult) super.request(AlmanacToolsRequestParams);
    }

    @Override
    public void loadResponse(String result) {
        ((AlmanacToolsResult) this.result).response = (AlmanacToolsResult.Response) fromJson(result,
                AlmanacToolsResult.Response.class);
    }

    public static abstract class AlmanacToolsOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean jsonInvalidate, Result requestResult) {
            // A true jsonInvalidate goes to onRequestSuccess and a false one to onRequestFail;
            // both receive the same result object.
            if(jsonInvalidate) {
                onRequestSuccess((AlmanacToolsResult)requestResult);
            } else {
                onRequestFail((AlmanacToolsResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(AlmanacToolsResult result);
        public abstract void onRequestFail(AlmanacToolsResult result);
    }
}
