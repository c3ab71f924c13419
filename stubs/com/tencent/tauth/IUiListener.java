// Stand-in for the Tencent QQ Connect open SDK (com.tencent.tauth, not served by any registry).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
