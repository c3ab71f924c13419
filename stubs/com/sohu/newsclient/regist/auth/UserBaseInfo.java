// Stand-in for the Sohu login library (com.sohu.newsclient.regist.auth), which no package
// registry serves.
// The signed-in user, as the passport server answers it.
package com.sohu.newsclient.regist.auth;

import org.json.JSONObject;

import java.io.Serializable;

public class UserBaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pid;
    public String nickName;
    public String avatar;
    public String token;

    static UserBaseInfo fromJson(JSONObject user) {
        UserBaseInfo info = new UserBaseInfo();
        info.pid = user.optString("pid");
        info.nickName = user.optString("nickName");
        info.avatar = user.optString("avatar");
        info.token = user.optString("token");
        return info;
    }
}
