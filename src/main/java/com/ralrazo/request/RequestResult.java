/*
 * Holds the outcome fields every request result shares.
 */
package com.ralrazo.request;

import android.text.TextUtils;

public class RequestResult {
    public int status;
    public int errCode, code;
    public boolean connectSuccess = true;
    public String errorMessage;

    public boolean isRequestSuccess() {
        boolean success = false;

        // All five must agree: status 1 with errCode 0, code 0, no message and a connection
        // passes; status 0 alone fails.
        if (connectSuccess && status == 1 && errCode == 0 && TextUtils.isEmpty(errorMessage) && code == 0) {
            success = true;
        }

        return success;
    }

    public boolean isConnectSuccess() {
        return connectSuccess;
    }

    public String getErrorMsg() {
        return errorMessage;
    }
}
