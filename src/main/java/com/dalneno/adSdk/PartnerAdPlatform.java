package com.dalneno.adSdk;

/**
 * 合作方广告平台。它的SDK不在本工程中，广告配置里也没有它的广告数据，所以不处理任何广告
 */
public class PartnerAdPlatform extends UnavailableAdPlatform {
}
