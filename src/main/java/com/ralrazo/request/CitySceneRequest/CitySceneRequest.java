/*
 * Loads the scenes of one city channel. The endpoint has two %s slots, and requestBackground sends
 * only after the parameters pass their check. loadResponse wraps the bare JSON array reply before
 * parsing it into the holder made in the constructor, and the listener reports the outcome.
 */
package com.ralrazo.request.CitySceneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CitySceneRequest extends BaseRequest {

    /**
     * The two %s take the city code and channel id (citycode, channel_id 需要外部传进来).
     */
    public static final String URL = "http://tqphotoapi.weatherapp.example/cities/%s/channels/%s/scenes";

    public CitySceneRequest() {
        url = URL;
        // This is the object loadResponse casts and fills, so it must stay a CitySceneResult.
        result = new CitySceneResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    //访问请求出去
    public boolean requestBackground(CitySceneRequestParams params, CitySceneOnResponseListener listener) {
        // A false checkParams stops here and returns false.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public CitySceneResult request(CitySceneRequestParams CitySceneRequestParams) {
        return (CitySceneResult) super.request(CitySceneRequestParams);
    }

    @Override
    public void loadResponse(String result) {
        // The response is a bare array; wrap it so it maps onto Response.items
        String wrapped = "{\"items\":" + result + "}";
        ((CitySceneResult) this.result).response = (CitySceneResult.Response) fromJson(wrapped, CitySceneResult.Response.class);
    }

    public static abstract class CitySceneOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean jsonInvalidate, Result requestResult) {
            // The flag chooses success or failure, with the result cast to CitySceneResult in both
            // cases.
            if(jsonInvalidate) {
                onRequestSuccess((CitySceneResult)requestResult);
            } else {
                onRequestFail((CitySceneResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(CitySceneResult result);
        public abstract void onRequestFail(CitySceneResult result);
    }

}
