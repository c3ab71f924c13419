// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk, not served by any registry).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private final String token;

    private final String uid;

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
