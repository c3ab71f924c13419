/*
 * Handles the result that the social-login SDK delivers to this entry activity. When the app's
 * login feature is off, the response goes unchanged to the base class. Otherwise only a SendAuth
 * response whose state matches the inherited stateKey is processed, and every other case closes
 * the activity. A successful authorization becomes a JSON payload, built on a background thread
 * and passed to LoginDispatcher.loginByThirdParty with the inherited loadingDialog.
 */
package com.ralrazo.UI.wxapi;

import android.app.Activity;
import android.os.Handler;

import com.vellano.account.login.LoginDispatcher;
import com.vellano.account.login.sso.BaseWXEntryActivity;
import com.ralrazo.account.LoginHelper;
import com.dalneno.common.util.HandlerUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

public class WXEntryActivity extends BaseWXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if(!LoginHelper.isLoginEnabled()){
            super.onResp(resp);
            return;
        }
        // A null response, or a SendAuth response whose state is null or differs from stateKey,
        // falls through to the finish() at the end.
        if (resp != null){
            if(resp instanceof SendAuth.Resp == false){
                finish();
                return;
            }
            if(resp instanceof SendAuth.Resp){
                if(((SendAuth.Resp)resp).state != null && ((SendAuth.Resp)resp).state.equals(stateKey)){
                    // The Handler is bound to the thread running onResp, so the dialog is shown
                    // there while the login work runs elsewhere. finish() is called here only when
                    // the response was not ERR_OK.
                    if(!handleAuthResponse((SendAuth.Resp)resp, this, new Handler())){
                        finish();
                    }
                    return;
                }
            }
        }
        finish();
    }

    /**
     * 处理微信认证登陆反馈的消息
     */
    private boolean handleAuthResponse(final SendAuth.Resp resp, final Activity activity, final Handler handler) {
        // Returns true only for ERR_OK; any other errCode, such as a cancel or denial, returns
        // false so that the caller closes the activity.
        boolean flag = false;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                flag = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.show();
                        final String activtoken = resp.openId;
                        final String uid = resp.openId;
                        final String code = resp.code;
                        // The response fields were copied into finals first so that this
                        // background runnable can read them; JSON or dispatcher exceptions are
                        // only printed.
                        HandlerUtil.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("accesstoken",activtoken);
                                    object.put("uid", uid);
                                    object.put("code", code);
                                    LoginDispatcher.loginByThirdParty(activity,handler,loadingDialog, object, 3, null);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
        return flag;
    }
}
