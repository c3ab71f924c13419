package com.dalneno.adSdk;

/**
 * 广告联盟平台。它的SDK不在本工程中，广告配置里也没有它的广告数据，所以不处理任何广告
 */
public class NetworkAdPlatform extends UnavailableAdPlatform {
}
