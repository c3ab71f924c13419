// Stand-in for the Sohu News SDK (com.sohu.news.mp.newssdk), which no package registry serves:
// the news plugin hands its parameters (for example "p1") to the host once it is initialized.
package com.sohu.news.mp.newssdk;

import android.content.Context;

import java.util.Map;

public interface INewsSDKParam {
    void onInited(Context context, Map<String, String> param);
}
