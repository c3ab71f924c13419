/*
 * Plain data holders filled by AdRequest.parse. Gson fills the ad item fields by name from the
 * JSON response. Lists and strings are null when the response omits them, and ints are 0.
 */
package com.dalneno.adSdk.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置
 */
public class RequestResult {

    /**
     * 按优先级排列的广告数据
     */
    public List itemsList;

    /**
     * 开屏广告倒计时(秒)
     */
    public int dt;

    public static class DalnenoAdItem {

        /**
         * 自有广告
         */
        public static class DalnenoAdSubItem {

            public List<Screenshot> screenshots;

            public String adSourceMark;

            public String clickUrl;

            public String packageName;

            public String deepLink;

            public String packageTitle;

            /**
             * Declared as Object, so Gson stores a JSON object here as its own map type rather
             * than a typed class.
             */
            public Object extFields;

            /**
             * 12:下载应用,其他:打开网页
             */
            public int actionName;

            public int integrationType;

            /**
             * The four tracking URL lists are copied as-is from the response and are null when the
             * key is absent.
             */
            public ArrayList<String> imptrackUrls;

            public ArrayList<String> ctrackUrls;

            public ArrayList<String> dstrackUrls;

            public ArrayList<String> istrackUrls;

            public static class Screenshot {
                public String src;
            }
        }
    }
}
