/*
 * Decides what happens to each link a page opens and relays page events to an optional
 * WebViewClientListener. shouldOverrideUrlLoading always claims the link. Empty and share-action
 * links are swallowed, handleUrl gets the next chance, and anything left is loaded into the same
 * WebHost. handleUrl downloads .apk links and launches deep links and app jump intents. It closes
 * the browser through PageFinishedListener when a link is handled before any page has finished and
 * there is no history.
 */
package com.ralrazo.scenelib.activity.web;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.calendar.common.SettingsStore;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.scenelib.activity.view.PageFinishedListener;
import com.ralrazo.scenelib.activity.view.WebHost;
import com.ralrazo.scenelib.activity.view.WebViewClientListener;
import com.ralrazo.scenelib.activity.view.WebViewProxy;
import com.ralrazo.utils.IntentUtils;

import java.io.File;

/**
 * 浏览器页面事件的默认处理：应用跳转协议、外部链接与安装包由应用处理，其余网页链接在本页打开；事件同时转给 WebViewClientListener。
 */
public class ProxyWebViewClient implements WebViewProxy {

    protected final Context context;
    private String url;
    private String srcUrl;
    /**
     * Set once any page finishes and never reset; handleUrl closes the browser only while it is
     * still false.
     */
    private boolean pageShown;
    private PageFinishedListener pageFinishedListener;
    private WebViewClientListener listener;

    public ProxyWebViewClient(Context context) {
        this.context = context;
    }

    /** 起始页地址 */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setInitialUrl(String url) {
        setUrl(url);
    }

    /** 来源页地址 */
    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public void setPageFinishedListener(PageFinishedListener listener) {
        pageFinishedListener = listener;
    }

    public void setWebViewClientListener(WebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebHost webHost, String url, Bitmap favicon) {
        if (listener != null) {
            listener.onPageStarted(webHost, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebHost webHost, String url) {
        pageShown = true;
        if (listener != null) {
            listener.onPageFinished(webHost, url);
        }
    }

    @Override
    public void onLoadResource(WebHost webHost, String url) {
        if (listener != null) {
            listener.onLoadResource(webHost, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebHost webHost, String url) {
        // The listener is told first, but its answer is not used.
        if (listener != null) {
            listener.shouldOverrideUrlLoading(webHost, url);
        }
        if (TextUtils.isEmpty(url) || url.toLowerCase().contains("action://share")) {
            return true;
        }
        if (handleUrl(webHost, url)) {
            return true;
        }
        // Loading through webHost and returning true keeps navigation in this page, even for
        // ordinary links.
        webHost.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebHost webHost, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedTitle(WebHost webHost, String title) {
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }

    /**
     * 应用处理的链接：应用跳转协议（打开应用内页面）、其他应用的链接（intent:、tel: 等）与安装包下载。
     * 起始页还没载入完成就被交给应用处理（跳转）、浏览器没有可返回的页面时，通知 PageFinishedListener 关闭浏览器。
     *
     * @return true 表示已处理，不在本页打开
     */
    public boolean handleUrl(WebHost webHost, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Context ctx = webHost.getContext();
        Intent intent = null;
        // Apk links start a download and leave intent null, so nothing is launched, but the link
        // still counts as handled.
        if (url.toLowerCase().endsWith(".apk")) {
            startDownload(url, ctx);
        } else if (IntentUtils.isDeepLink(url)) {
            intent = IntentUtils.getDeepLinkIntent(ctx, url);
            // A deep link with no resolvable intent is still consumed, and the browser is not
            // closed.
            if (intent == null) {
                return true;
            }
        } else {
            intent = JumpUrlControl.getActionIntent(ctx, url);
            ComponentName component = intent == null ? null : intent.getComponent();
            // If there is no jump intent, or the intent would reopen this web activity, the link
            // falls back to loading in the page.
            if (intent == null || (component != null && WebViewActivityForJS.class.getName().equals(component.getClassName()))) {
                return false;
            }
        }
        if (intent != null) {
            try {
                ctx.startActivity(intent);
            } catch (Exception e) {
                // A launch failure returns false, so the caller loads the link in the page
                // instead.
                e.printStackTrace();
                return false;
            }
        }
        // Closes only when the start page never finished and there is no history, for example a
        // start address that redirects straight into the app.
        if (pageFinishedListener != null && !webHost.canGoBack() && !pageShown) {
            pageFinishedListener.onPageFinished();
        }
        return true;
    }

    /** 用系统下载管理器下载文件（安装包） */
    public static void startDownload(String url, Context context) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Keeps only the final name part: a path ending in /files/app.apk saves as app.apk,
            // and an empty last segment uses download.apk.
            String name = Uri.parse(url).getLastPathSegment();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    TextUtils.isEmpty(name) ? "download.apk" : new File(name).getName());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long id = manager.enqueue(request);
            // 网页下载：下载完成时 DownloadReceiver 只处理这样标出的下载
            SettingsStore.getInstance(context).setBoolean(ComDataDef.ConfigSet.CONFIG_KEY_DOWNLOAD + id, true);
            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure, such as an unparsable address or a missing download service, is only
            // logged and shows no toast.
            e.printStackTrace();
        }
    }

    /**
     * Passes its arguments unchanged to startDownload.
     */
    public static void downloadApp(String url, Context context) {
        startDownload(url, context);
    }
}
