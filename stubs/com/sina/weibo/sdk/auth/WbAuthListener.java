// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk, not served by any registry).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
