// Stand-in for the Sohu News SDK (com.sohu.news.mp.newssdk.login), which no package registry
// serves: receives the WeChat authorization code.
package com.sohu.news.mp.newssdk.login;

public interface WechatLoginCallback {
    void onWechatLoginCallback(String code);
}
