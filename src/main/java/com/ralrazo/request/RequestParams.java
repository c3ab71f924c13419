/*
 * Collects the key/value pairs for one HTTP request and turns them into a query URL. Subclasses
 * add their keys to requestParamsMap, and unless told otherwise the constructor also fills
 * commonParamsMap with device and app values from AppConstants. While isUseNewCommonParamsAppend
 * returns false, those values are copied into requestParamsMap at construction and appendParams
 * writes them into the query string with the rest. When it returns true, getCommonParams instead
 * packs them into a CommonParams object, adds a time-to-live and timestamps, signs them with
 * HMAC-SHA1 and returns JSON.
 */
package com.ralrazo.request;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.net.NetworkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestParams {
    private String preAppend = "";
    private boolean isNeedCommonParams = true;
    protected boolean postByJson = false;
    private CommonParams commonParams = new CommonParams();

    /**
     * When true, getSign signs only the common values and timestamps and leaves request-specific
     * parameters out.
     */
    private boolean checkOnlyCommonParams;

    protected HashMap<String, String> requestParamsMap;
    public ArrayList<String> needParamsList;

    private HashMap<String, String> commonParamsMap;
    /**
     * Being a constant false, the common values go into the query string unless a subclass
     * overrides isUseNewCommonParamsAppend.
     */
    protected static final boolean useNewCommonParamsAppend = false;


    public RequestParams() {
        this(true);
    }

    public RequestParams(boolean isNeedCommonParams) {
        this.isNeedCommonParams = isNeedCommonParams;
        requestParamsMap = new HashMap<String, String>();
        commonParamsMap = new HashMap<String, String>();
        needParamsList = new ArrayList<String>();
        checkOnlyCommonParams = false;

        // Common values are gathered once, here; later changes to AppConstants are not seen by
        // this instance.
        if (this.isNeedCommonParams) {
            setCommonParams();

            if (!isUseNewCommonParamsAppend()) {
                requestParamsMap.putAll(commonParamsMap);
            }
        }
    }

    public void setCheckOnlyCommonParams(boolean state) {
        checkOnlyCommonParams = state;
    }

    public boolean isUseNewCommonParamsAppend() {
        return useNewCommonParamsAppend;
    }

    public void addParams(String key, String value) {
        requestParamsMap.put(key, value);
    }

    public Object getPostParams() {
        return "";
    }

    public HashMap<String, String> getParams() {
        return requestParamsMap;
    }

    public boolean checkParams() {
        return true;
    }

    /**
     * The prefix test ignores case, so http and https URLs pass unchanged; a relative path such as
     * /a becomes URL_HOST followed by /a.
     */
    public static String appendHead(String url) {
        if (!url.toLowerCase().startsWith("http")) {
            url = UrlConst.URL_HOST + url;
        }

        return url;
    }

    /**
     * Returns an empty string for a null or empty url. Values are appended as stored, without
     * encoding, and HashMap order leaves the parameter order unspecified.
     */
    public String appendParams(String url) {
        String cachePath = "";
        if (TextUtils.isEmpty(url)) {
            Log.e("error", "empty url!");
            return cachePath;
        }

        StringBuffer sb = new StringBuffer();

        if (!url.toLowerCase().startsWith("http")) {
            sb.append(UrlConst.URL_HOST);
        }
        sb.append(url);

        if (requestParamsMap.entrySet() != null) {
            for (Map.Entry<String, String> entry : requestParamsMap.entrySet()) {
                // The first parameter gets ? unless the url already had one, and each later one
                // gets &; for /a?x=1 with k=v the result is URL_HOST/a?x=1&k=v.
                if (sb.indexOf("?") == -1) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        cachePath = sb.toString();
        return cachePath;
    }

    /**
     * Clears first, so calling again replaces rather than merges; dm and chl are URL-encoded here,
     * while appendParams adds every value as it is.
     */
    private void setCommonParams() {
        commonParamsMap.clear();
        commonParamsMap.put("mt", "4");
        commonParamsMap.put("sv", AppConstants.softwareVersion);
        commonParamsMap.put("osv", AppConstants.osVersion);
        commonParamsMap.put("imei", AppConstants.imei);
        commonParamsMap.put("pid", "115");
        commonParamsMap.put("dm", URLEncoder.encode(AppConstants.deviceModel));
        commonParamsMap.put("nt", AppConstants.networkType);
        commonParamsMap.put("CUID", AppConstants.cuid);
        commonParamsMap.put("vercode", AppConstants.versionCode);

        // Needs screenResolution to have at least two entries; a 1080 by 1920 screen gives
        // 1080x1920.
        commonParamsMap.put("pixel", AppConstants.screenResolution[0] + "x" + AppConstants.screenResolution[1]);
        commonParamsMap.put("o1", AppConstants.o1);
        commonParamsMap.put("androidid", AppConstants.androidId);
        // chl and operator are left out entirely when empty, so they never appear in the query
        // string with a blank value.
        if (!TextUtils.isEmpty(NetworkUtils.getChannel())) {
            commonParamsMap.put("chl", URLEncoder.encode(NetworkUtils.getChannel()));
        }

        commonParamsMap.put("brand", AppConstants.brand);

        commonParamsMap.put("mac", AppConstants.macAddress);
        commonParamsMap.put("density", AppConstants.density);

        if (!TextUtils.isEmpty(AppConstants.operator)) {
            commonParamsMap.put("operator", AppConstants.operator);
        }
        commonParamsMap.put("installDate", AppConstants.installDate);
    }

    public boolean isNeedCommonParams() {
        return isNeedCommonParams;
    }

    /**
     * Only affects what callers read later; values already copied into requestParamsMap by the
     * constructor stay.
     */
    public void setNeedCommonParams(boolean isNeedCommonParams) {
        this.isNeedCommonParams = isNeedCommonParams;
    }

    /**
     * Returns an empty string while isUseNewCommonParamsAppend is false; otherwise returns the
     * signed JSON built by CommonParams.
     */
    public String getCommonParams() {
        String returnStr = "";
        if (isUseNewCommonParamsAppend()) {
            commonParams.loadData();
            returnStr = commonParams.getCommonParams();
        }
        return returnStr;
    }

    private class CommonParams {
        public int mt;
        public String osv;
        public String sv;
        public String imei;
        public int nt;
        public String dm;
        public String pixel;
        public String chl;
        public int pid;
        public String cuid;
        public String brand;
        public String density;

        public String operator;
        public String mac;
        public String aid;

        public String installDate;
        public int ttl;
        public long ts;
        public long clientTs;
        public String sign;

        public String vercode;
        public String o1;

        private void loadData() {
            // mt and pid always parse, as setCommonParams stores digit strings for them; nt must
            // hold an integer, and if commonParamsMap was never filled the first parseInt throws
            // NumberFormatException.
            this.mt = Integer.parseInt(commonParamsMap.get("mt"));
            this.osv = getNotNullStringValue(commonParamsMap.get("osv"));
            this.sv = getNotNullStringValue(commonParamsMap.get("sv"));
            this.imei = getNotNullStringValue(commonParamsMap.get("imei"));
            this.nt = Integer.parseInt(commonParamsMap.get("nt"));
            this.dm = getNotNullStringValue(commonParamsMap.get("dm"));
            this.pixel = getNotNullStringValue(commonParamsMap.get("pixel"));
            this.chl = getNotNullStringValue(commonParamsMap.get("chl"));
            this.pid = Integer.parseInt(commonParamsMap.get("pid"));
            this.cuid = getNotNullStringValue(commonParamsMap.get("CUID"));
            this.aid = getNotNullStringValue(commonParamsMap.get("androidid"));

            this.o1 = getNotNullStringValue(commonParamsMap.get("o1"));
            this.vercode = getNotNullStringValue(commonParamsMap.get("vercode"));
            this.brand = getNotNullStringValue(commonParamsMap.get("brand"));
            this.mac = getNotNullStringValue(commonParamsMap.get("mac"));

            this.density = getNotNullStringValue(commonParamsMap.get("density"));
            this.operator = getNotNullStringValue(commonParamsMap.get("operator"));
            this.installDate = getNotNullStringValue(commonParamsMap.get("installDate"));

            // ttl is 43200 seconds; ts and clientTs are Unix seconds read separately, so they can
            // differ by one across a second boundary.
            this.ttl = 12 * 60 * 60;//半天
            this.ts = System.currentTimeMillis() / 1000;
            this.clientTs = System.currentTimeMillis() / 1000;
            this.sign = getSign();
        }

        private String getNotNullStringValue(String value) {
            return value == null ? "" : value;
        }

        private String getSign(HashMap<String, String> map) {
            List<Map.Entry<String, String>> keyList = new ArrayList<Map.Entry<String, String>>(map.entrySet());

            // sign over the parameters sorted by key
            Collections.sort(keyList, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> arg0,
                                   Map.Entry<String, String> arg1) {
                    // String.compareTo orders by character code, so uppercase sorts first: CUID
                    // comes before androidid, which comes before mt.
                    return arg0.getKey().compareTo(arg1.getKey());
                }
            });

            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry<String, String> tmp : keyList) {
                // Every pair, the last included, is followed by &, so mt=4 and ts=9 give
                // mt=4&ts=9&; values enter unencoded apart from dm and chl.
                stringBuffer.append(tmp.getKey()).append("=").append(tmp.getValue()).append("&");
            }

            Log.e("before sign", stringBuffer.toString());
            String sign = hmacSha1(stringBuffer.toString(), RequestConst.HmacSHA1_Key);
            Log.e("xxx", "sign " + sign);
            return sign;
        }

        private String getSign() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.putAll(commonParamsMap);
            map.put("ttl", ttl + "");
            map.put("ts", ts + "");
            map.put("clientTs", clientTs + "");
            // Request values are put last, so one sharing a name with a common value or with ttl,
            // ts or clientTs replaces it in the signed text.
            if (!checkOnlyCommonParams) {
                map.putAll(requestParamsMap);
            }

            return getSign(map);
        }

        public String getCommonParams() {
            loadData();
            return new Gson().toJson(this);
        }

        private String hmacSha1(String value, String key) {
            String type = "HmacSHA1";
            String result = "";
            try {
                // 生成一个指定 HMAC 算法的 HMAC 密钥
                SecretKeySpec secret = new SecretKeySpec(key.getBytes(), type); // type是字符串:"HmacSHA1"
                // 生成一个执行 HMAC 计算的指定 HMAC 算法的 Mac 对象
                Mac mac = Mac.getInstance(type);
                // 用 HMAC 密钥初始化此 Mac 对象
                mac.init(secret);
                byte[] digest = mac.doFinal(value.getBytes());
                // Base64.DEFAULT adds line breaks, so the 20-byte SHA-1 digest becomes 28
                // characters followed by a newline.
                result = Base64.encodeToString(digest, Base64.DEFAULT);
            } catch (Exception ex) {
                // Any failure, such as an unavailable algorithm, is logged and leaves the result
                // as an empty string.
                Log.e("Exception", ex.toString());
            }
            return result;
        }
    }

}
