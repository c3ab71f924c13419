// Stand-in for the Sohu login library (com.sohu.newsclient.regist.auth), which no package
// registry serves.
// The keys of one third-party login: app key (or secret), app id and redirect URL.
package com.sohu.newsclient.regist.auth;

public class ScenarioKey {
    final String key;
    final String id;
    final String redirectUrl;

    public ScenarioKey(String key, String id, String redirectUrl) {
        this.key = key;
        this.id = id;
        this.redirectUrl = redirectUrl;
    }
}
