// Stand-in for the MobTech ShareSDK WeChat plugin (cn.sharesdk.wechat.utils), which no Maven registry serves.
// It reads WeChat's request from the starting intent in the WeChat open SDK's bundle format
// (com.tencent.mm.opensdk, served by Maven) and hands it to the two callbacks the app overrides.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

/**
 * Activity that WeChat starts with a request: "get message" (WeChat asks the app for content)
 * or "show message" (WeChat hands the app a message to show). It finishes after dispatching.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dispatch(intent);
        finish();
    }

    private void dispatch(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        int type = extras.getInt("_wxapi_command_type", ConstantsAPI.COMMAND_UNKNOWN);
        if (type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(new WXMediaMessage());
        } else if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req(extras);
            onShowMessageFromWXReq(convert(req.message));
        }
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage source) {
        if (source == null) {
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = source.title;
        msg.description = source.description;
        if (source.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            com.tencent.mm.opensdk.modelmsg.WXAppExtendObject src =
                    (com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) source.mediaObject;
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = src.extInfo;
            obj.filePath = src.filePath;
            msg.mediaObject = obj;
        }
        return msg;
    }

    /**
     * WeChat asks the app for a message.
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /**
     * WeChat hands the app a message to show.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
