package com.dalneno.adSdk;

/**
 * 广告监听接口
 */
public interface AdListener {

    /**
     * 广告显示
     */
    void onAdPresent();

    /**
     * 广告消失
     */
    void onAdDismissed();

    /**
     * 广告加载失败(包括超时)
     * 
     * @param message
     *            出错消息
     */
    void onAdFailed(String message);

    /**
     * 广告被点击
     */
    void onAdClick();

    /**
     * Felink广告点击回调
     */
    boolean onDalnenoAdClickCallBack(String keyWord, Object extra);
}
