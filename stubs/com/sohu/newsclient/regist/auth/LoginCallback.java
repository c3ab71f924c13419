// Stand-in for the Sohu login library (com.sohu.newsclient.regist.auth), which no package
// registry serves.
package com.sohu.newsclient.regist.auth;

public interface LoginCallback {
    void onSuccess(UserBaseInfo info);

    void onFailure(int errCode);
}
