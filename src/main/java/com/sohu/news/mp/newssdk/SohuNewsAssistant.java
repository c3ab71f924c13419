/*
 * Holds one lazily created static instance through which a host app registers callbacks for
 * sharing, news delivery, parameters, login, WeChat login results, back presses and channel
 * refresh, and through which SDK code reads them back. Every static entry point creates the
 * instance on first use, so registration and lookup may come in any order. The getters return null
 * for a receiver that was never registered, except getNews, which falls back to a default share
 * implementation. The remaining helpers build intents: a broadcast for an article link,
 * plugin-wrapped intents sent to ProxyService, and a launcher intent for ProxyActivity.
 */
package com.sohu.news.mp.newssdk;

import android.content.Context;
import android.content.Intent;

import com.sohu.android.plugin.app.ProxyActivity;
import com.sohu.android.plugin.app.ProxyService;
import com.sohu.news.mp.newssdk.login.IloginForNewsSDK;
import com.sohu.news.mp.newssdk.login.WechatLoginCallback;

public class SohuNewsAssistant {

    private static final String TAG = "SohuNewsAssistant";

    /**
     * Plugin name that both push-forwarding methods put into the inner intent and into the outer
     * ProxyService intent.
     */
    private static final String NEWSSDK_PLUGIN_NAME = "com.sohu.newsclient.lite.channel";

    /**
     * Shared instance created by whichever static method runs first; every method below checks it
     * for null before use.
     */
    public static SohuNewsAssistant self;

    public IShareForNewsSDK mNewsShare;

    public INewsObject mNewsReceiver;

    public INewsSDKParam mParamReceiver;

    public IloginForNewsSDK mNewsLogin;

    public WechatLoginCallback mWechatLogin;

    private OnBackPressedListener mBackPressedListener;

    private RefreshChannelListener refreshChannelListener;

    public static void onApplicationStartForNewsShare(Context paramContext, IShareForNewsSDK paramINewsShare) {
        if (self == null)
            self = new SohuNewsAssistant();
            // Despite its indentation this assignment is outside the if, so each call replaces the
            // stored handler even when the instance already existed; the same holds for the next
            // three registration methods.
            self.mNewsShare = paramINewsShare;
    }

    public static void onApplicationStartForNewsReceive(INewsObject paramINewsObject) {
        if (self == null)
            self = new SohuNewsAssistant();
            self.mNewsReceiver = paramINewsObject;
    }
    
    public static void onApplicationStartForParamReceive(INewsSDKParam paramINewsParams){
        if (self == null)
            self = new SohuNewsAssistant();
            self.mParamReceiver = paramINewsParams;
    }

    public static void onApplicationStartForNewsLogin(IloginForNewsSDK paramLoginNews) {
        if (self == null)
            self = new SohuNewsAssistant();
            self.mNewsLogin = paramLoginNews;
    }

    /**
     * Forwards a WeChat authorization code to the callback that setWechatLoginCallback last
     * stored; with none stored the code is dropped.
     */
    public static void onWechatLogin(String code) {
        if (self == null)
            self = new SohuNewsAssistant();
        if (self.mWechatLogin != null) {
            self.mWechatLogin.onWechatLoginCallback(code);
        }
    }

    /**
     * The latest callback replaces the previous one. The login activity registers itself here
     * before starting a WeChat login.
     */
    public static void setWechatLoginCallback(WechatLoginCallback paramWechatLogin) {
        if (self == null)
            self = new SohuNewsAssistant();
        self.mWechatLogin = paramWechatLogin;
    }

    public static void setOnBackPressedListener(OnBackPressedListener paramOnBackPressedListener) {
        if (self == null)
            self = new SohuNewsAssistant();
        self.mBackPressedListener = paramOnBackPressedListener;
    }

    public static boolean onBackpressed(int messageType) {
        if (self == null)
            self = new SohuNewsAssistant();
        // With no listener registered the answer is true for every message type.
        return self.mBackPressedListener != null ? self.mBackPressedListener.onBackpressed(messageType) : true;
    }

    public static void setOnRefreshChannelListener(RefreshChannelListener paramRefreshChannelListener) {
        if (self == null)
            self = new SohuNewsAssistant();
        self.refreshChannelListener = paramRefreshChannelListener;
    }

    public static void onRefreshChannel() {
        if (self == null)
            self = new SohuNewsAssistant();
        if (self.refreshChannelListener != null) {
            self.refreshChannelListener.onRefreshChannel();
        }
    }

    /**
     * Never returns null: the first call without a registered handler stores a
     * DefaultShareForNewsSDK, and later calls return that same object until
     * onApplicationStartForNewsShare replaces it.
     */
    public static IShareForNewsSDK getNews() {
        if (self == null) {
            self = new SohuNewsAssistant();
        }
        if (self.mNewsShare == null) {
            self.mNewsShare = new DefaultShareForNewsSDK();
        }
        return self.mNewsShare;
    }

    /**
     * Returns null until onApplicationStartForNewsReceive has run; the parameter and login getters
     * below behave the same way for their own registrations.
     */
    public static INewsObject getNewsReceiver() {
        if (self == null)
            self = new SohuNewsAssistant();
        return self.mNewsReceiver;
    }
    
    public static INewsSDKParam getParamReceiver(){
        if (self == null)
            self = new SohuNewsAssistant();
        return self.mParamReceiver;
    }

    public static IloginForNewsSDK getNewsLogin() {
        if (self == null)
            self = new SohuNewsAssistant();
        return self.mNewsLogin;
    }

    /**
     * Sends an implicit broadcast with the article link in the "link" extra.
     */
    public static void showArticle(Context context, String link) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.sohu.push.action.THIRDPARTY_NEWS");
        broadcast.putExtra("link", link);
        context.sendBroadcast(broadcast);
    }

    /**
     * 向新闻SDK 发送通知消息
     */
    public static void sendMsgToNewsSDK(Context context, String msg) {
        // The inner intent carries the push action and message; the outer explicit intent
        // addresses ProxyService in the caller's own package and carries the plugin name plus the
        // inner intent under "pluginIntent".
        Intent intent = new Intent("com.sohu.push.action.MESSAGE_RECEIVED");
        intent.putExtra("pluginName", NEWSSDK_PLUGIN_NAME);
        intent.putExtra("extra_push_entity", msg);
        Intent mIntent = new Intent(context, ProxyService.class);
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtra("pluginName", NEWSSDK_PLUGIN_NAME);
        mIntent.putExtra("pluginIntent", intent);
        context.startService(mIntent);
    }

    /**
     * 通知点击
     */
    public static void notifyMsgClickToNewsSDK(Context context, String msg) {
        Intent intent = new Intent("com.sohu.push.action.NOTIFICATION_CLICK");
        intent.putExtra("pluginName", NEWSSDK_PLUGIN_NAME);
        intent.putExtra("extra_push_entity", msg);
        Intent mIntent = new Intent(context, ProxyService.class);
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtra("pluginName", NEWSSDK_PLUGIN_NAME);
        mIntent.putExtra("pluginIntent", intent);
        context.startService(mIntent);
    }
    
    /**
     * 获取启动新闻SDK的Intent
     */
    public static Intent getNewsSDKLauncherIntent(Context context){
        // Only builds the intent, a MAIN/LAUNCHER intent aimed explicitly at ProxyActivity; the
        // caller must start it.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClass(context, ProxyActivity.class);
        return intent;
    }

}
