/*
 * Fetches the video list and stores the parsed reply in a GetVideoListRequestResult. The
 * constructor routes the URL through the setUrl override, which changes the scheme on old Android
 * versions. requestBackground checks the parameters first, and loadResponse parses the JSON and
 * then hands the Response to GetVideoListRequestSpecialParser.parser. The nested listener splits
 * onComplete into typed success and failure callbacks.
 */
package com.ralrazo.request.GetVideoListRequestRequest;

import android.os.Build;
import android.text.TextUtils;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.SpecialParser.GetVideoListRequestSpecialParser;

public class GetVideoListRequestRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.example/api/video/list";

    public GetVideoListRequestRequest() {
        setUrl(URL);
        result = new GetVideoListRequestResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public GetVideoListRequestRequest setUrl(String url) {
        if (19 > Build.VERSION.SDK_INT && !TextUtils.isEmpty(url)) { // 兼容Android 19以下的版本
            url = url.replace("https", "http");
        }
        super.setUrl(url);
        return this;
    }

    /**
     * Returns false without sending when checkParams rejects the params; a null params throws
     * NullPointerException.
     */
    public boolean requestBackground(GetVideoListRequestRequestParams params, GetVideoListRequestOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public GetVideoListRequestResult request(GetVideoListRequestRequestParams params) {
        return (GetVideoListRequestResult) super.request(params);
    }


    public void loadResponse(String responseString) {
        ((GetVideoListRequestResult) result).response = (GetVideoListRequestResult.Response) fromJson(responseString, GetVideoListRequestResult.Response.class);
        GetVideoListRequestSpecialParser.parser(((GetVideoListRequestResult) result).response);
    }


    public static abstract class GetVideoListRequestOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((GetVideoListRequestResult) result);
            } else {
                onRequestFail((GetVideoListRequestResult) result);
            }
        }

        public abstract void onRequestSuccess(GetVideoListRequestResult result);

        public abstract void onRequestFail(GetVideoListRequestResult result);
    }
}
