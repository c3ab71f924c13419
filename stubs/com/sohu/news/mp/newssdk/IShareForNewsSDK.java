// Stand-in for the Sohu News SDK (com.sohu.news.mp.newssdk), which no package registry serves:
// the share hook that the host gives the news plugin.
package com.sohu.news.mp.newssdk;

import android.content.Context;

import java.util.Map;

public interface IShareForNewsSDK {
    void goToShare(Context context, Map<String, String> map);
}
