/*
 * Uploads app-distribution statistics to a portal endpoint as a signed HTTP request. The short
 * overload stamps the current time, calls the full upload with SP 1031 and source 0, and writes a
 * DataBase row when the upload fails. Every request gets shared device parameters and a signature
 * built from those parameters plus the JSON body. The device values are cached in static fields on
 * first use.
 */
package com.vellano.tm.analytics.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vellano.tm.analytics.data.DataBase;
import com.dalneno.common.DomainUtils;
import com.dalneno.common.http.HttpClient;
import com.dalneno.common.util.DeviceInfo;
import com.dalneno.common.util.NetworkUtils;
import com.dalneno.common.util.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class AppRecommendAnalytics {

    /**
     * Resolved once when the class loads, so the URL below is fixed for the life of the process.
     */
    private static final String DOMAIN = DomainUtils.getDomain();

    private static final String UPLOAD_APP_DISTRIBUTION_SP_URL = "http://portal." + DOMAIN + "/action.ashx/distributeaction/5002";

    private final static String MT = "4";
    private final static String ProtocolVersion = "3.0";
    /**
     * Appended last to the signed string and never sent as a parameter.
     */
    private final static String REQUEST_KEY = "YOUR_REQUEST_KEY";
    private static String DivideVersion;
    /**
     * These device fields are filled lazily by initBaseValue and then reused by every later
     * request.
     */
    private static String SupPhone;
    private static String SupFirm;
    private static String IMEI;
    private static String IMSI;
    private static String CUID;

    /**
     * Formats the current moment in the default time zone with the same "yyyy-MM-dd HH:mm:ss"
     * pattern AdPlaceInfo parses.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }

    public static boolean submitAppDistributionEvent(Context context, int statType, String packageName) {
        // The time is taken once, so the live upload and any stored row carry the same RealOpTime.
        String changeStringTime = getStringDate();
        boolean success = submitAppDistributionEvent(context, 1031, statType, 0, packageName, changeStringTime);
        // Any false result is recorded, including no network, an empty package name or an
        // exception.
        if (!success) {
            // 提交失败，记录到数据库中
            String sql = DBUtil.getInsertAppRecommendEventSql(1031, statType,  0, packageName, changeStringTime);
            DataBase.getInstance(context).execSQL(sql);
        }

        return success;
    }

    // Uploads one distribution event as JSON: SP, Indentifier, StatType, SourceID, ChannelId, RealOpTime
    public static boolean submitAppDistributionEvent(Context context, int sp, int statType, int sourceID, String packageName, String changeStringTime) {
        boolean success = false;
        try {
            // Bails out before building anything, so the caller sees false and not an exception.
            if (!NetworkUtils.isNetworkAvailable(context) || TextUtils.isEmpty(packageName)) {
                return success;
            }
            JSONObject entity = new JSONObject();
            entity.put("SP", sp);
            entity.put("Indentifier", packageName);
            entity.put("StatType", statType);
            entity.put("SourceID", sourceID);
            entity.put("ChannelId", DeviceInfo.getChannelId(context));
            entity.put("RealOpTime", changeStringTime);

            String payload = entity.toString();

            HashMap<String, String> params = new HashMap<String, String>();
            // The exact payload string is both signed here and sent as the body, so the two must
            // stay identical.
            addGlobalRequestValue(params, context, payload);
            // The result is true only when the HTTP client reports success. A thrown exception
            // skips this and leaves success false.
            success = HttpClient.execute(new HttpClient.Request.Builder().url(UPLOAD_APP_DISTRIBUTION_SP_URL).params(params).body(payload).build()).isSuccess();

            if (!success) {
                Log.e("submitAppDisEvent", "errrrr");
            } else {
                Log.e("submitAppDisEvent", "pid:" + DeviceInfo.getProductId(context) + " imei:" + IMEI + " cuid:" + CUID + "  " + payload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Each value is computed only while its field is null, so device values are read once per
     * process. The URL encoding of the device identifier can throw UnsupportedEncodingException,
     * which the caller catches.
     */
    private static void initBaseValue(Context context) throws UnsupportedEncodingException {
        if (SupPhone == null) {
            SupPhone = DeviceInfo.encode(android.os.Build.MODEL);
        }
        if (SupFirm == null) {
            SupFirm = DeviceInfo.encode(android.os.Build.VERSION.RELEASE);
        }
        if (IMEI == null) {
            IMEI = DeviceInfo.encode(NetworkUtils.getImei(context));
        }
        if (IMSI == null) {
            IMSI = DeviceInfo.encode(NetworkUtils.getImsi(context));
        }
        if (CUID == null) {
            CUID = URLEncoder.encode(NetworkUtils.getCuid(context), "UTF-8");
        }
    }

    /**
     * Adds the common parameters and a Sign to params. A null map makes this a no-op, and a null
     * body is signed as an empty string.
     */
    private static void addGlobalRequestValue(HashMap<String, String> params, Context context, String json) {
        if (params == null) {
            return;
        }
        try {
            json = (null == json) ? "" : json;

            initBaseValue(context);
            int productId = DeviceInfo.getProductId(context);
            params.put("PID", productId + "");
            params.put("MT", MT);
            params.put("DivideVersion", DeviceInfo.getDivideVersion(context));
            params.put("SupPhone", SupPhone);
            params.put("SupFirm", SupFirm);
            params.put("IMEI", IMEI);
            params.put("IMSI", IMSI);
            // SessionId is sent empty and is not part of the signature.
            params.put("SessionId", "");
            params.put("CUID", CUID);
            params.put("ProtocolVersion", ProtocolVersion);
            // The signature input joins productId, MT, divide version, phone model, OS release,
            // IMEI, IMSI, CUID, protocol version, body and key in this fixed order. Changing the
            // order or any value changes Sign.
            String sign = SignUtils.sign(productId + MT + DeviceInfo.getDivideVersion(context) + SupPhone + SupFirm + IMEI + IMSI + CUID + ProtocolVersion + json + REQUEST_KEY);
            params.put("Sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
