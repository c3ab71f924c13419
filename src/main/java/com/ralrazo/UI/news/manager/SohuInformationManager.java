/*
 * Keeps a stack of Sohu news articles filled from a JSON feed so callers can take one article at a
 * time. buildUrl sets the feed address, with either the configured or the default API id. canLoad
 * gates loading on that address and on isSohuEnabled. loadNews starts a chain of background GET
 * requests through one shared SohuNewsRequest: each successful page pushes its non-ad articles and
 * lowers pendingCount, and another page is requested while pendingCount stays positive and the
 * retry limit allows. popNews then hands articles out last-pushed first.
 */
package com.ralrazo.UI.news.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.news.bean.SohuNewsList;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.RequestResult;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.SettingsStore;

import java.util.List;
import java.util.Stack;

public class SohuInformationManager {
    /**
     * LIFO store: popNews returns the article pushed last, which is the last non-ad entry of the
     * newest page.
     */
    private Stack<SohuNewsList.SohuNewsBean> newsStack = new Stack<>();
    /**
     * One request object serves every page, and each call sets it to the current url again.
     */
    private SohuNewsRequest request = new SohuNewsRequest();
    private int pendingCount;      //正在等待的个数，即还需要的新闻数量
    private String url;
    private String p1Value;
    /**
     * Counts requests sent during the current loadNews. requestPage stops once this exceeds 5.
     */
    private int retryCount = 0;

    /**
     * Returns null rather than throwing when the stack is empty.
     */
    public SohuNewsList.SohuNewsBean popNews() {
        if (newsStack.isEmpty()) {
            return null;
        }
        return newsStack.pop();
    }

    public int getStackSize() {
        return newsStack.size();
    }

    /**
     * Resets both counters and starts the chain. A count of zero or less sends nothing. It does
     * not check canLoad, so the request uses whatever buildUrl last set, or null if buildUrl was
     * never called.
     */
    public void loadNews(int count) {
        pendingCount = count;
        retryCount = 0;
        if (pendingCount > 0) {
            requestPage();
        }
    }

    public void buildUrl(String p1) {
        // The two branches differ only in the apiId appended: sohuApiId when it is non-empty,
        // otherwise defaultApiId.
        if (!TextUtils.isEmpty(AppConstants.sohuApiId)) {
            url = "http://api.k.sohu.com/api/channel/v5/news.go?action=1&cdma_lat=39.98144&cdma_lng=116.320711&channelId=1&cursor=0&focusPosition=3&from=newslite&gid=02ffff1106111113a73d608e3bdea07bebfd6ae25041f6&imgTag=1&mainFocalId=5354174&mode=1&net=wifi&num=20&apiVersion=29&page=1&picScale=11&rt=json&showPic=1%C3%97=2&viceFocalId=5353851&supportSohuAd=1&h=2033&u=1030&p1=NjAzNzc4NTgxMjU4NTA2NjUwNQ==&supportFocusAd=1&isFilterAd=0&n=7" + "&apiId=" + AppConstants.sohuApiId;
        } else {
            url = "http://api.k.sohu.com/api/channel/v5/news.go?action=1&cdma_lat=39.98144&cdma_lng=116.320711&channelId=1&cursor=0&focusPosition=3&from=newslite&gid=02ffff1106111113a73d608e3bdea07bebfd6ae25041f6&imgTag=1&mainFocalId=5354174&mode=1&net=wifi&num=20&apiVersion=29&page=1&picScale=11&rt=json&showPic=1%C3%97=2&viceFocalId=5353851&supportSohuAd=1&h=2033&u=1030&p1=NjAzNzc4NTgxMjU4NTA2NjUwNQ==&supportFocusAd=1&isFilterAd=0&n=7" + "&apiId=" + AppConstants.defaultApiId;
        }
    }

    public boolean canLoad() {
        return !TextUtils.isEmpty(url) && isSohuEnabled(CalendarApp.appContext);
    }

    private void requestPage() {
        // retryCount is checked before it is incremented, so the values 0 through 5 pass and at
        // most six requests go out per loadNews; the seventh call sees 6 and does nothing.
        if (retryCount <= 5) {
            RequestParams params = new RequestParams(false);
            p1Value = SettingsStore.getInstance(CalendarApp.appContext).getString("p1", "");
            request.setUrl(url);
            retryCount++;
            request.setAddHeadParams(false)
                    .requestBackground(params, new SohuNewsRequest.SohuNewsOnResponseListener() {
                        @Override
                        public void onRequestSuccess(SohuNewsCardResult result) {
                            if (result != null && result.articles != null) {
                                for (SohuNewsList.SohuNewsBean bean : result.articles) {
                                    // Only entries with adType 0 are kept, and every kept entry
                                    // lowers pendingCount, even past zero. Example: loadNews(3)
                                    // followed by a page with 10 such entries pushes all 10 and
                                    // leaves pendingCount at -7.
                                    if (bean.adType == 0) {
                                        newsStack.push(bean);
                                        pendingCount--;
                                    }
                                }
                            } else {
                                // A null page or null article list leaves pendingCount unchanged,
                                // so the chain asks again. Event 602002 is submitted here only
                                // when this happens on the fifth request of the load.
                                if (retryCount == 5) {
                                    Analytics.submitEvent(CalendarApp.appContext, 602002);
                                }
                            }

                            // Recursing here keeps requesting pages until enough articles have
                            // arrived or the retry limit makes requestPage a no-op. Event 602001
                            // is sent once the count is met.
                            if (pendingCount > 0) {
                                requestPage();
                            } else {
                                Analytics.submitEvent(CalendarApp.appContext, 602001);
                            }
                        }

                        @Override
                        public void onRequestFail(SohuNewsCardResult result) {
                            // No further page is requested from this callback, so a failed request
                            // ends the current load.
                            Analytics.submitEvent(CalendarApp.appContext, 602002);
                            if (result != null && !TextUtils.isEmpty(result.getErrorMsg())) {
                                Log.e("xxx", result.getErrorMsg());
                            }
                        }
                    });
        }
    }

    public String getUrl() {
        return url;
    }

    public static class SohuNewsCardResult extends RequestResult {
        public List<SohuNewsList.SohuNewsBean> articles;
    }

    public static class SohuNewsRequest extends BaseRequest {
        public SohuNewsRequest() {
            // Every page is fetched with GET, and result starts as an empty SohuNewsCardResult
            // until a response is parsed.
            requestByGet = true;
            result = new SohuNewsCardResult();
        }

        public abstract static class SohuNewsOnResponseListener extends OnResponseListener {
            @Override
            public <Result extends RequestResult> void onComplete(boolean success,
                                                                  Result result) {
                // Routes the generic completion callback to the typed success or failure method,
                // casting the result to SohuNewsCardResult.
                if (success) {
                    onRequestSuccess((SohuNewsCardResult) result);
                } else {
                    onRequestFail((SohuNewsCardResult) result);
                }
            }

            public abstract void onRequestSuccess(SohuNewsCardResult result);

            public abstract void onRequestFail(SohuNewsCardResult result);
        }

        @Override
        public void loadResponse(String response) {
            // Replaces result with the article list parsed from the JSON response body.
            result = (SohuNewsCardResult) fromJson(response, SohuNewsCardResult.class);
        }
    }

    /**
     * 是否启用搜狐资讯
     *
     * @param context 本应用上下文
     * @return 是否使用搜狐资讯
     */
    public static boolean isSohuEnabled(Context context) {
        boolean enabled = true;
        // Enabled only on API 16 or later, when AppConfig's style-change flag is off and the
        // package is not a branch build. Even then it is enabled only while information_type is 1,
        // the stored crash count is below the limit and the SDK crash flag is unset. Example with
        // default values: sohu_current_crash_time of 3 against the default limit of 3 disables it.
        if (Build.VERSION.SDK_INT >= 16
                && !AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE
                && !AppConfig.isPackageBranchVer(context)) {
            SettingsStore settings = SettingsStore.getInstance(context);
            int informationType = settings.getInt("information_type", 1);
            int maxCrashCount = settings.getInt("sohu_crash_count", 3);
            int crashCount = settings.getInt("sohu_current_crash_time", 0);
            boolean sdkCrashed = settings.getBoolean("sohu_sdk_is_crash", false);
            if (informationType != 1 || crashCount >= maxCrashCount || sdkCrashed) {
                enabled = false;
            }
        } else {
            enabled = false;
        }
        return enabled;
    }
}
