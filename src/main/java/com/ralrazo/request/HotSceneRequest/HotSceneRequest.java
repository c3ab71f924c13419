/*
 * Requests the list of hot scenes over plain http and stores the parsed reply in a HotSceneResult.
 * requestBackground checks the parameters before handing off to BaseRequest. loadResponse rewrites
 * the raw text before parsing so that it fits the Response class. The nested listener splits
 * onComplete into typed success and failure callbacks.
 */
package com.ralrazo.request.HotSceneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class HotSceneRequest extends BaseRequest {
    public static final String URL = "http://photoapi.example/scene/hot";

    public HotSceneRequest() {
        url = URL;
        result = new HotSceneResult();
        requestMethod = 0;
        urlHasInit = true;
    }


    public boolean requestBackground(HotSceneRequestParams params, HotSceneOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public HotSceneResult request(HotSceneRequestParams params) {
        return (HotSceneResult) super.request(params);
    }


    /**
     * For example, a reply of [{"id":"1"}] becomes {"items":[{"id":"1"}]}, and [] becomes
     * {"items":[]}.
     */
    public void loadResponse(String responseString) {
        // the server returns a bare array; wrap it so it maps onto Response.items
        responseString = "{\"items\":" + responseString + "}";
        ((HotSceneResult) result).response = (HotSceneResult.Response) fromJson(responseString, HotSceneResult.Response.class);
    }


    public static abstract class HotSceneOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((HotSceneResult) result);
            } else {
                onRequestFail((HotSceneResult) result);
            }
        }

        public abstract void onRequestSuccess(HotSceneResult result);

        public abstract void onRequestFail(HotSceneResult result);
    }
}
