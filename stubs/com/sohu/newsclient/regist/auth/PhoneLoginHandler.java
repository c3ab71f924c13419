// Stand-in for the Sohu login library (com.sohu.newsclient.regist.auth), which no package
// registry serves.
// Phone-number login. SMS code: captcha.go?phone=&scenario=&picCode=&productId= answers
// {"statusCode":200} when the code was sent (-3 picture code needed, -4 picture code wrong,
// -5 too many codes). Picture code: piccaptcha.go?productId= answers
// {"statusCode":200,"captcha":"<picture>"}. Login: login.go?type=phone&phone=&captcha=&scenario=.
package com.sohu.newsclient.regist.auth;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

public class PhoneLoginHandler extends LoginHandler {

    PhoneLoginHandler(Activity activity) {
        super(activity, 1);
    }

    public void requestCaptcha(String phone, String scenario, String picCode, final CaptchaCallback callback) {
        Map<String, String> params = params();
        params.put("phone", phone);
        params.put("scenario", scenario);
        params.put("picCode", picCode);
        params.put("productId", productId);
        request("captcha.go", params, answerTo(callback));
    }

    public void requestPicCatcha(CaptchaCallback callback) {
        Map<String, String> params = params();
        params.put("productId", productId);
        request("piccaptcha.go", params, answerTo(callback));
    }

    @Override
    public void go(boolean login) {
        Map<String, String> params = params();
        params.put("type", "phone");
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("scenario", scenario);
        login(params, login);
    }

    private static Answer answerTo(final CaptchaCallback callback) {
        return new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                int status = answer == null ? 0 : answer.optInt("statusCode", 0);
                if (status == 200) {
                    callback.onSuccess(answer.optString("captcha"));
                } else {
                    callback.onFailure(status);
                }
            }
        };
    }
}
