/*
 * Turns comments on or off for one photo in a scene. The endpoint has %s slots for the scene and
 * the photo, and the constructor sets the holder and request settings. requestBackground sends
 * only parameters that pass checkParams, loadResponse fills the holder, and the listener reports
 * success or failure.
 */
package com.ralrazo.request.CommandSwitchRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CommandSwitchRequest extends BaseRequest {

    //图片评论关闭开放
    //scene_id photo_id 需要外部传进则
    public static final String URL = "http://tqphotoapi.weatherapp.example/scenes/%s/photos/%s";

    public CommandSwitchRequest() {
        url = URL;
        // loadResponse casts this object, so it has to stay a CommandSwitchResult.
        result = new CommandSwitchResult();
        requestMethod = 2;
        urlHasInit = true;
    }

    //访问请求出去
    public boolean requestBackground(CommandSwitchRequestParams params, CommandSwitchOnResponseListener listener) {
        // When the check fails, the method returns false without reaching BaseRequest.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public CommandSwitchResult request(CommandSwitchRequestParams CommandSwitchRequestParams) {
        return (CommandSwitchResult) super.request(CommandSwitchRequestParams);
    }

    /**
     * Parses the reply as a Response holding the photo ID and the switch status.
     */
    @Override
    public void loadResponse(String result) {
        ((CommandSwitchResult) this.result).response = (CommandSwitchResult.Response) fromJson(result,
                CommandSwitchResult.Response.class);
    }

    public static abstract class CommandSwitchOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean jsonInvalidate, Result requestResult) {
            // A true flag calls onRequestSuccess and a false one onRequestFail; the same cast
            // result goes to either.
            if(jsonInvalidate) {
                onRequestSuccess((CommandSwitchResult)requestResult);
            } else {
                onRequestFail((CommandSwitchResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(CommandSwitchResult result);
        public abstract void onRequestFail(CommandSwitchResult result);
    }
}
