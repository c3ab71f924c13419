/*
 * Runs one login or captcha request handed over from the plugin side, then finishes with a result
 * code. onCreate first loads third-party app ids and keys from the host's IloginForNewsSDK, then
 * reads the "pluginIntent" extra and dispatches on its request code. Each path builds an Authorize
 * chain whose callback calls setResult and finish, with selected negative error codes passed
 * through as result codes. WeChat login takes two steps: this activity registers with
 * SohuNewsAssistant, and the code delivered later through onWechatLogin arrives in
 * onWechatLoginCallback, which finishes the exchange through the stored handler.
 */
package com.sohu.news.mp.newssdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.news.mp.newssdk.SohuNewsAssistant;
import com.sohu.newsclient.regist.auth.Authorize;
import com.sohu.newsclient.regist.auth.CaptchaCallback;
import com.sohu.newsclient.regist.auth.LoginCallback;
import com.sohu.newsclient.regist.auth.PhoneLoginHandler;
import com.sohu.newsclient.regist.auth.ScenarioKey;
import com.sohu.newsclient.regist.auth.UserBaseInfo;
import com.sohu.newsclient.regist.auth.WechatLoginHandler;

public class LoginTransactionActivity extends Activity implements WechatLoginCallback {

    public static final String REQUEST_CODE = "request_code";
    /**
     * Read from the "request_code" extra of the plugin intent; loginHandler has a case for each of
     * these except PHONE_NUM_BIND.
     */
    public static final int    AUTH_CODE_REQUEST    = 100;
    public static final int    PHONE_NUM_LOGIN_REQUEST    = 101;
    public static final int    WECHAT_LOGIN_REQUEST    = 102;
    public static final int    QQ_LOGIN_REQUEST       = 103;
    public static final int    SINA_LOGIN_REQUEST     = 104;
    public static final int    PHONE_NUM_BIND  = 105;
    public static final int    PIC_CAPTCHA_REQUEST  = 106;

    public static final String PRODUCT_ID = "product_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String PHONE_NUM = "phone_num";
    public static final String AUTH_CODE = "auth_code";
    public static final String PIC_CAPTCH = "pic_captcha";
    public static final String PIC_AUTH_CODE = "pic_auth_code";
    public static final String USER_INFO = "user_info";
    public static final String ERROR_CODE = "error_code";

    /**
     * The negative values go straight to setResult as result codes, next to RESULT_OK (-1) and
     * RESULT_CANCELED (0); WECHAT_LOGIN_ERROR instead travels in the ERROR_CODE extra.
     */
    public static final int    REQUEST_AUTH_CODE_ERROR  = 200;
    public static final int    WECHAT_LOGIN_ERROR  = 201;
    public static final int    UNBIND_PHONE    = -7;
    public static final int    AUTH_CODE_ERROR    = -8;
    public static final int    BIND_MAX_LIMITED   = -9;
    public static final int    GET_AUTH_CODE_AGAIN    = -10;
    public static final int    NEED_PIC_AUTH_CODE     = -3;
    public static final int    PIC_AUTH_CODE_ERROR    = -4;
    public static final int    SEND_AUTH_CODE_MAX    = -5;

    /**
     * Values the WeChat flow may deliver in place of an authorization code; onWechatLoginCallback
     * treats either one as a cancelled login.
     */
    private static final String WECHAT_DENIED = "err_auth_denied";
    private static final String WECHAT_CANCEL = "err_user_cancel";
    private static final String DEFAULT_WEIBO_REDIRECT_URL = "http://api.news.example";
    private static final String MILI_WEIBO_REDIRECT_URL = "http://redirect.partner.example/";

    private String wechatId;
    private String wechatKey;

    private String qqId;
    private String qqKey;

    private String weiboKey;

    private String mProductId;
    /**
     * Kept from wechatLogin so that onWechatLoginCallback can later exchange the code; it stays
     * null on every other path.
     */
    private WechatLoginHandler mWechatLoginHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before loginHandler, because the QQ, WeChat and Sina paths read the fields it
        // fills.
        initData();

        loginHandler();
    }

    private void initData() {
        IloginForNewsSDK newsLogin = SohuNewsAssistant.getNewsLogin();
        ThirdLoginInfo info = null;
        // A missing login provider and a null ThirdLoginInfo both lead to the fallback branch,
        // which leaves the WeChat and Weibo fields null.
        if (newsLogin != null) {
            info = newsLogin.initLoginInfo();
        }
        if(info != null){
            wechatId = info.getWechatId();
            wechatKey = info.getWechatKey();

            qqId = info.getQqId();
            qqKey = info.getQqKey();

            weiboKey = info.getWeiboKey();
        }else{
            // 未设置时使用默认 qqId
            qqId = "YOUR_QQ_APP_ID";
            qqKey = "";
        }
    }

    private void loginHandler() {
        Intent intent = getIntent();
        // Every request parameter is read from this inner intent, stored under the same
        // "pluginIntent" key that SohuNewsAssistant uses when wrapping intents.
        Intent pluginIntent = intent.getParcelableExtra("pluginIntent");
        // A missing code reads as 0; 0, PHONE_NUM_BIND and any unknown value match no case, so no
        // request starts and nothing here calls finish.
        int requestCode = pluginIntent.getIntExtra(REQUEST_CODE, 0);
        switch (requestCode) {
            case AUTH_CODE_REQUEST:
                requestAuthCode(pluginIntent);
                break;
            case PHONE_NUM_LOGIN_REQUEST:
                phoneNumLogin(pluginIntent);
                break;
            case WECHAT_LOGIN_REQUEST:
                wechatLogin(pluginIntent);
                break;
            case QQ_LOGIN_REQUEST:
                qqLogin(pluginIntent);
                break;
            case SINA_LOGIN_REQUEST:
                sinaLogin(pluginIntent);
                break;
            case PIC_CAPTCHA_REQUEST:
                requestPicCaptcha();
                break;
        }
    }

    private void requestAuthCode(Intent intent) {//请求获取短信验证码
        String phoneNum = intent.getStringExtra(PHONE_NUM);
        String productId = intent.getStringExtra(PRODUCT_ID);
        String authCode = intent.getStringExtra(PIC_AUTH_CODE);
        PhoneLoginHandler loginHandler = (PhoneLoginHandler) Authorize.with(this)
                .auth(1)
                .productId(productId);
        // PIC_AUTH_CODE is null when the extra is absent. On success only RESULT_OK is returned,
        // not the code value.
        loginHandler.requestCaptcha(phoneNum, "signin", authCode, new CaptchaCallback() {
            @Override
            public void onSuccess(String authCode) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errCode) {
                // Only -3, -4 and -5 reach the caller unchanged: errCode -3 ends with result code
                // -3, while -8 ends as RESULT_CANCELED (0).
                switch (errCode) {
                    case NEED_PIC_AUTH_CODE:
                        setResult(NEED_PIC_AUTH_CODE);
                        break;
                    case PIC_AUTH_CODE_ERROR:
                        setResult(PIC_AUTH_CODE_ERROR);
                        break;
                    case SEND_AUTH_CODE_MAX:
                        setResult(SEND_AUTH_CODE_MAX);
                        break;
                    default:
                        setResult(Activity.RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    private void requestPicCaptcha() {
        PhoneLoginHandler loginHandler = (PhoneLoginHandler) Authorize.with(this)
                .auth(1);
        loginHandler.requestPicCatcha(new CaptchaCallback() {
            @Override
            public void onSuccess(String authCode) {
                Intent data = new Intent();
                data.putExtra(PIC_CAPTCH, authCode);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(int errCode) {
                // No setResult here, so the caller receives the activity's default RESULT_CANCELED
                // with no data.
                finish();
            }
        });
    }
    /**
     * ================ 第三方接入登录回调 Start ================
     */
    /**
     * 返回码解释 -1 登录成功 0 登录失败 -7 未绑定手机号 -8 短信验证码错误 -10 x分钟内仅允许获取一次手机验证码
     */

    // 登录回调
    private LoginCallback mCallback = new LoginCallback() {

        @Override
        public void onSuccess(UserBaseInfo info) {
            // Shared by the phone, QQ, Sina and WeChat paths; on success the user info is returned
            // under "user_info" with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra(USER_INFO, info);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure(int errCode) {
            // Only -7, -8 and -10 pass through; BIND_MAX_LIMITED (-9) and every other value,
            // including the 0 sent by onWechatLoginCallback, end as RESULT_CANCELED.
            if (errCode == UNBIND_PHONE || errCode == AUTH_CODE_ERROR
                    || errCode == GET_AUTH_CODE_AGAIN) {
                setResult(errCode);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
    };

    private void phoneNumLogin(Intent intent) {// 手机号登录
        String phoneNum = intent.getStringExtra(PHONE_NUM);
        String authCode = intent.getStringExtra(AUTH_CODE);
        String productId = intent.getStringExtra(PRODUCT_ID);
        // Uses the same "signin" scene string as requestAuthCode, together with the SMS code from
        // AUTH_CODE; the outcome arrives in mCallback.
        Authorize
                .with(this)
                .auth(1)
                .phone(phoneNum)
                .captcha(authCode, "signin")
                .productId(productId)
                .callback(mCallback)
                .go(true);
    }

    private void sinaLogin(Intent intent) {
        String productId = intent.getStringExtra(PRODUCT_ID);
        // The redirect URL depends on the channel (see getRedirectUrl). weiboKey is null when the
        // host supplied no login info.
        Authorize
                .with(this)
                .auth(3)
                .key(new ScenarioKey(weiboKey, null, getRedirectUrl(intent)))
                .productId(productId)
                .callback(mCallback)
                .go(true);
    }

    private void wechatLogin(Intent intent) {
        // Both WeChat values are null when the host supplied no ThirdLoginInfo, which leads to the
        // else branch.
        if (!TextUtils.isEmpty(wechatId) && !TextUtils.isEmpty(wechatKey)) {
            String productId = intent.getStringExtra(PRODUCT_ID);
            // Registering first lets the code later passed to SohuNewsAssistant.onWechatLogin
            // reach onWechatLoginCallback.
            SohuNewsAssistant.setWechatLoginCallback(this);
            mWechatLoginHandler = (WechatLoginHandler) Authorize
                    .with(this)
                    .auth(4)
                    .key(new ScenarioKey(wechatKey, wechatId, null))
                    .productId(productId)
                    .callback(mCallback);
            mWechatLoginHandler.go(true);
        } else {
            // Ends with RESULT_CANCELED plus ERROR_CODE 201, which tells the caller this case
            // apart from an ordinary failure that carries no data.
            Intent wechatIntent = new Intent();
            wechatIntent.putExtra(ERROR_CODE, WECHAT_LOGIN_ERROR);
            setResult(Activity.RESULT_CANCELED, wechatIntent);
            finish();
        }

    }

    private void qqLogin(Intent intent) {
        String productId = intent.getStringExtra(PRODUCT_ID);
        // There is no credential check here, unlike WeChat, so without host info the fallback id
        // and key from initData are used.
        Authorize
                .with(this)
                .auth(2)
                .key(new ScenarioKey(qqKey, qqId, null))
                .productId(productId)
                .callback(mCallback)
                .go(true);
    }

    /**
     * ================ 第三方接入登录回调 End ================
     */

    @Override
    public void onWechatLoginCallback(String code) {
        // An empty code or either WeChat error string is reported through mCallback as
        // RESULT_CANCELED, which finishes the activity; any other value is exchanged for a token.
        if (TextUtils.isEmpty(code) || code.equals(WECHAT_CANCEL) || code.equals(WECHAT_DENIED)) {
            //取消授权操作
            mCallback.onFailure(Activity.RESULT_CANCELED);
        } else {
            //获得用户授权操作并获取资料
            mWechatLoginHandler.getWeChatToken(code);
        }
        // Runs on both branches, including after the failure branch has already called finish.
        mWechatLoginHandler.setResponse(true);
    }

    private String getRedirectUrl(Intent intent) {
        String channelId = intent.getStringExtra(CHANNEL_ID);
        // "2024" selects the partner URL; "2005", a missing channel or any other value gets the
        // default, so channel "1000" returns DEFAULT_WEIBO_REDIRECT_URL.
        if ("2005".equals(channelId)) {
            return DEFAULT_WEIBO_REDIRECT_URL;
        } else if ("2024".equals(channelId)) {
            return MILI_WEIBO_REDIRECT_URL;
        } else {    /*默认*/
            return DEFAULT_WEIBO_REDIRECT_URL;
        }
    }
}
