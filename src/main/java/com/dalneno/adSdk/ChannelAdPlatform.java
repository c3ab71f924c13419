/*
 * Keeps the channel string in a static field for any code to read after init(), while serving no
 * ads through UnavailableAdPlatform.
 */
package com.dalneno.adSdk;

import android.content.Context;

/**
 * 渠道广告平台。它的SDK不在本工程中，广告配置里也没有它的广告数据，所以不处理任何广告
 */
public class ChannelAdPlatform extends UnavailableAdPlatform {

    private static String channel;

    /**
     * 记录渠道
     */
    public static void init(Context context, String channel) {
        ChannelAdPlatform.channel = channel;
    }

    public static String getChannel() {
        return channel;
    }
}
