// Stand-in for the Sohu login library (com.sohu.newsclient.regist.auth), which no package
// registry serves.
// WeChat login: go() asks the WeChat app for an authorization code (WeChat OpenSDK, app id from
// the ScenarioKey's id); without the app it fails with code 0. The code comes back through the
// host (getWeChatToken), and login.go?type=wechat&code=&appId= signs in with it.
package com.sohu.newsclient.regist.auth;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WechatLoginHandler extends LoginHandler {

    private boolean login = true;
    private boolean responded;

    WechatLoginHandler(Activity activity) {
        super(activity, 4);
    }

    @Override
    public void go(boolean login) {
        this.login = login;
        responded = false;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, key.id, true);
        boolean sent = false;
        if (api.isWXAppInstalled() && api.registerApp(key.id)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "sohu_news_login";
            sent = api.sendReq(req);
        }
        if (!sent && callback != null) {
            callback.onFailure(0);
        }
    }

    public void getWeChatToken(String code) {
        Map<String, String> params = params();
        params.put("type", "wechat");
        params.put("code", code);
        params.put("appId", key.id);
        login(params, login);
    }

    /** Marks whether WeChat has answered the authorization request. */
    public void setResponse(boolean responded) {
        this.responded = responded;
    }
}
