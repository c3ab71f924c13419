/*
 * Asks for the playback details of one video and stores the parsed reply in a
 * GetVideoPlayUrlRequestResult. The URL is a template with a %s path slot and a fixed query
 * string. It goes through the setUrl override, which switches https to http below SDK 19.
 * requestBackground checks the parameters before delegating, loadResponse parses the JSON into the
 * Response, and the nested listener splits onComplete into typed success and failure callbacks.
 */
package com.ralrazo.request.GetVideoPlayUrlRequestRequest;

import android.os.Build;
import android.text.TextUtils;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class GetVideoPlayUrlRequestRequest extends BaseRequest {
    /**
     * The query already carries extData and serialNo, the same keys that
     * GetVideoPlayUrlRequestRequestParams marks as required.
     */
    public static final String URL = "https://weatherapi.example/api/video/%s/play?extData=eyJjaGFubmVsX2lkIjoiMiJ9&serialNo=ffkhfahrwefvff";

    public GetVideoPlayUrlRequestRequest() {
        setUrl(URL);
        result = new GetVideoPlayUrlRequestResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public GetVideoPlayUrlRequestRequest setUrl(String url) {
        if (19 > Build.VERSION.SDK_INT && !TextUtils.isEmpty(url)) { // 兼容Android 19以下的版本
            url = url.replace("https", "http");
        }
        super.setUrl(url);
        return this;
    }

    /**
     * Returns false without sending when checkParams rejects the params; otherwise it returns the
     * result of BaseRequest.requestBackground.
     */
    public boolean requestBackground(GetVideoPlayUrlRequestRequestParams params, GetVideoPlayUrlRequestOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public GetVideoPlayUrlRequestResult request(GetVideoPlayUrlRequestRequestParams params) {
        return (GetVideoPlayUrlRequestResult) super.request(params);
    }


    public void loadResponse(String responseString) {
        ((GetVideoPlayUrlRequestResult) result).response = (GetVideoPlayUrlRequestResult.Response) fromJson(responseString, GetVideoPlayUrlRequestResult.Response.class);
    }


    public static abstract class GetVideoPlayUrlRequestOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((GetVideoPlayUrlRequestResult) result);
            } else {
                onRequestFail((GetVideoPlayUrlRequestResult) result);
            }
        }

        public abstract void onRequestSuccess(GetVideoPlayUrlRequestResult result);

        public abstract void onRequestFail(GetVideoPlayUrlRequestResult result);
    }
}
