/*
 * Receives the result of a WeChat OpenSDK authorization and turns a successful one into an app
 * login. Both onCreate and onNewIntent pass the incoming intent to the shared static IWXAPI, which
 * calls back onResp. Only a SendAuth response whose state equals stateKey and whose errCode is
 * ERR_OK goes on; every other response closes the activity. On success, loadingDialog is shown on
 * the main thread. A JSON body holding the returned code is then built on a background thread and
 * handed, with the dialog, to LoginDispatcher.
 */
package com.vellano.account.login.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.LoginConfig;
import com.vellano.account.login.LoginDispatcher;
import com.solvelia.account.R;
import com.dalneno.common.util.HandlerUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信登录回调activity base类
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so it is recreated and re-registered on every onCreate and shared by any other
     * instance of this activity.
     */
    private static IWXAPI wxApi;
    /**
     * Must match the state sent with the auth request, because onResp closes the screen for any
     * other state. It is public and non-final, so other code can change it.
     */
    public static String stateKey = "dian91_login";
    public ProgressDialog loadingDialog;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must exist before handleIntent runs at the end of onCreate, since handleIntent
        // silently skips the intent while wxApi is null.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), LoginConfig.wxAppId, true);
        wxApi.registerApp(LoginConfig.wxAppId);
        loadingDialog = AccountManager.getInstance().createLoadingDialog(this);
        loadingDialog.setMessage(
                getString(R.string.account_login_loading)
        );
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is already running, a new auth result arrives here and is parsed
        // exactly like the first one.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (null != wxApi) {
            wxApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A null response or any response that is not an auth result closes the screen without
        // attempting a login.
        if (baseResp != null && baseResp instanceof SendAuth.Resp) {
            if (baseResp instanceof SendAuth.Resp
                    && ((SendAuth.Resp)baseResp).state != null
                    && ((SendAuth.Resp)baseResp).state.equals(stateKey)) {
                // A fresh Handler on the main thread is passed here, not the handler field; this
                // new Handler is the one that later reaches LoginDispatcher.
                handleAuthResponse((SendAuth.Resp)baseResp, this, new Handler());
            }else {
                finish();
            }
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Maps errCode to an action. Denial, cancel and any unlisted code finish the activity. Only
     * ERR_OK starts a login, and in that case the activity stays open and is passed on to
     * LoginDispatcher.
     */
    private void handleAuthResponse(SendAuth.Resp response, final Activity activity, final Handler handler) {
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                activity.finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                activity.finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is shown through the handler so that it is touched on the UI
                        // thread; the login body below is then built and dispatched from
                        // HandlerUtil's background thread.
                        loadingDialog.show();
                        final String code = response.code;
                        HandlerUtil.postBackground(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // accesstoken and uid are sent empty; only the auth code from
                                    // the response carries the credential.
                                    JSONObject loginInfo = new JSONObject();
                                    loginInfo.put("accesstoken", "");
                                    loginInfo.put("uid", "");
                                    loginInfo.put("code", code);
                                    LoginDispatcher.dispatchLogin(activity, handler, loadingDialog, loginInfo, 3);
                                } catch (Exception e) {
                                    // A JSON or dispatch failure is only printed: the dialog stays
                                    // visible and the activity is not finished here.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                break;
            default:
                activity.finish();
                break;
        }
    }

}
