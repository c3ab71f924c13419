// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk, not served by any registry).
package com.sina.weibo.sdk.auth;

/**
 * Unlike the SDK class, this stub offers no getters for the code or the message.
 */
public class WbConnectErrorMessage {

    private final String errorCode;

    private final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
