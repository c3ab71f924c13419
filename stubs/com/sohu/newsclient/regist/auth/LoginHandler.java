// Stand-in for the Sohu login library (com.sohu.newsclient.regist.auth), which no package
// registry serves.
// One login, set up by a chain of calls and started by go(). The stand-in signs in at a passport
// server, http://api.k.sohu.com/api/passport/login.go, which answers
// {"statusCode":200,"user":{"pid","nickName","avatar","token"}} or another statusCode that the
// callback gets as the error code. QQ and Weibo sign-in need those apps' own SDKs, which the
// stand-in does not have, so they fail with code 0.
package com.sohu.newsclient.regist.auth;

import android.app.Activity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginHandler {

    static final String PASSPORT_URL = "http://api.k.sohu.com/api/passport/";

    interface Answer {
        void onAnswer(JSONObject answer);
    }

    protected final Activity activity;
    protected final int type;
    protected String phone;
    protected String captcha;
    protected String scenario;
    protected String productId;
    protected ScenarioKey key;
    protected LoginCallback callback;

    LoginHandler(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public LoginHandler phone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginHandler captcha(String captcha, String scenario) {
        this.captcha = captcha;
        this.scenario = scenario;
        return this;
    }

    public LoginHandler productId(String productId) {
        this.productId = productId;
        return this;
    }

    public LoginHandler key(ScenarioKey key) {
        this.key = key;
        return this;
    }

    public LoginHandler callback(LoginCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * @param login true signs in; false would bind the account instead (sent as "action").
     */
    public void go(boolean login) {
        if (callback != null) {
            callback.onFailure(0);
        }
    }

    /** Sends the login request and passes the answer to the callback. */
    protected void login(Map<String, String> params, boolean login) {
        params.put("productId", productId);
        params.put("action", login ? "login" : "bind");
        request("login.go", params, new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (callback == null) {
                    return;
                }
                int status = answer == null ? 0 : answer.optInt("statusCode", 0);
                JSONObject user = answer == null ? null : answer.optJSONObject("user");
                if (status == 200 && user != null) {
                    callback.onSuccess(UserBaseInfo.fromJson(user));
                } else {
                    callback.onFailure(status == 200 ? 0 : status);
                }
            }
        });
    }

    static Map<String, String> params() {
        return new LinkedHashMap<String, String>();
    }

    /** GET on a background thread; the answer (null when the request failed) comes on the UI thread. */
    void request(String path, Map<String, String> params, final Answer answer) {
        final StringBuilder url = new StringBuilder(PASSPORT_URL).append(path);
        char sep = '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    sep = '&';
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = new JSONObject(get(url.toString()));
                } catch (Exception e) {
                    json = null;
                }
                final JSONObject result = json;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(result);
                    }
                });
            }
        }, "sohu-passport").start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
