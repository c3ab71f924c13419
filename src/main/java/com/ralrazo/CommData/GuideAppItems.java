/*
 * Holds the apps recommended during a guide flow. Each AppItem is filled from a JSON object by
 * setJson, and missing string keys become empty strings.
 */
package com.ralrazo.CommData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 引导过程中推荐的app列表
 */
public class GuideAppItems {
    public ArrayList<AppItem> items;

    public static class AppItem {
        public String packageName;  // 包名
        public String icon;         // 图标地址
        public String title;        // 名称
        public String desc;         // 描述
        public String downAct;      // 下载地址
        public StatData stat;       // 统计数据

        public void setJson(JSONObject json) {
            packageName = getStringValue(json, "packageName");
            icon = getStringValue(json, "icon");
            title = getStringValue(json, "title");
            desc = getStringValue(json, "desc");
            downAct = getStringValue(json, "downAct");

            // stat is built only when the key holds a JSON object; otherwise it keeps its current
            // value, which is null on a fresh item, so callers must check it.
            if (json.has("stat") && json.optJSONObject("stat") != null) {
                stat = new StatData();
                stat.label = getStringValue(json.optJSONObject("stat"), "label");
            }
        }

        /**
         * Returns the key's text, or "" when the key is absent.
         */
        private String getStringValue(JSONObject json, String key) {
            if (json.has(key)) {
                return json.optString(key);
            }
            return "";
        }

        public static class StatData{
            public String label;
        }
    }
}
