/*
 * Fetches the plugin updates available to this device from a fixed upgrade endpoint and turns the
 * JSON reply into PluginUpdateInfo objects. One shared client is created lazily, and at
 * construction it picks OkHttp when that library is on the classpath, or the inherited GET helper
 * otherwise. Both paths send the same query parameters and pass the parsed array, or the failure,
 * to the caller's success and error callbacks. Parsing is done by the nested PluginUpdateInfo
 * class, which builds PluginDeployInfo instances, so callers may downcast the returned elements.
 */
package com.sohu.android.plugin.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.content.PluginDeployInfo;
import com.sohu.android.plugin.helper.DeviceInfoHelper;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.android.plugin.sohufix.SohuFixInfo;
import com.sohu.android.plugin.utils.DeviceUUIDUtils;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.NetWorkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginHttpClient extends BaseHttpClient {

    public static final String AES_KEY = "REPLACE_WITH_KEY";//aes加密KEY;

    public static String productID = null;

    private static PluginHttpClient instance;

    /**
     * Creates the single instance on first use. The lock is taken only while the instance is still
     * null, and the second null check inside it stops two threads that both saw null from building
     * two clients.
     */
    public static PluginHttpClient defaultClient() {
        if (instance == null) {
            synchronized (PluginHttpClient.class) {
                if (instance == null) {
                    instance = new PluginHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Holds an OkHttpClient or null. Null selects the fallback path in getAllPluginUpdateInfo, and
     * the value is cast back to OkHttpClient only on the branch where it is non-null.
     */
    private Object httpClient;

    private PluginHttpClient() {

        try {
            // Probes for OkHttp at run time. If the class is absent, the ClassNotFoundException
            // leaves httpClient null instead of failing construction.
            Class.forName("okhttp3.OkHttpClient");

            STeamerConfiguration.OkHttpClientFactory<OkHttpClient> factory = STeamerConfiguration.getInstance().getOkHttpClientFactory();
            // A factory from the SDK configuration takes precedence; without one, a client with
            // 60-second read and connect timeouts is built.
            if (factory == null) {
                httpClient = new OkHttpClient.Builder()
                        .readTimeout(60L, TimeUnit.SECONDS)
                        .connectTimeout(60L, TimeUnit.SECONDS)
                        .build();
            } else {
                httpClient = factory.getOkHttpClient();
            }
        } catch (ClassNotFoundException e) {
            httpClient = null;
        }
    }

    public void getAllPluginUpdateInfo(Context context, JSONArray pluginInfoJsonArray,
                                       HttpSuccessCallBack<PluginUpdateInfo[]> successCallback, HttpErrorCallBack errorCallBack) {
        getAllPluginUpdateInfo(context, pluginInfoJsonArray, 0, successCallback, errorCallBack);
    }

    /**
     * 获取可更新的插件信息
     *
     * @param sdkVersion 默认为0
     */
    public void getAllPluginUpdateInfo(Context context, JSONArray pluginInfoJsonArray, int sdkVersion,
                                       final HttpSuccessCallBack<PluginUpdateInfo[]> successCallback, final HttpErrorCallBack errorCallBack) {
        int netType = NetWorkUtils.getNetWorkType((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        String cpuArch = SHPluginMananger.sharedInstance(context).getCpuArch();

        // If hashing the device ID throws, gudid stays null and the request is still sent with
        // that null value rather than aborted.
        String gudid = null;
        try {
            gudid = MD5Utils.md5(DeviceUUIDUtils.getGUDID(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // OkHttp path: HttpUrl.Builder encodes each parameter, including the whole plugins JSON
        // array as a single value.
        if (httpClient != null) {
            HttpUrl.Builder builder = HttpUrl.parse("https://api.newsapp.example/api/client/sdkupgrade.go").newBuilder()
                    .addQueryParameter("sid", DeviceInfoHelper.getInstance(context).getId())
                    .addQueryParameter("gd", gudid)
                    .addQueryParameter("sdkVer", String.valueOf(sdkVersion))
                    .addQueryParameter("pkg", context.getPackageName())
                    .addQueryParameter("net", String.valueOf(netType))
                    .addQueryParameter("cpuArch", cpuArch)
                    .addQueryParameter("plugins", pluginInfoJsonArray.toString())
                    .addQueryParameter("cid", STeamerConfiguration.getInstance().getClientID())
                    ;
            // hostVer is optional: if the package lookup fails it is left out and the request goes
            // ahead.
            try {
                builder.addQueryParameter("hostVer", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // channel and hostUuid are added only when non-empty, so a null or blank value omits
            // the key entirely.
            String channelId = STeamerConfiguration.getInstance().getChannelID();
            if (!TextUtils.isEmpty(channelId)) {
                builder.addQueryParameter("channel", channelId);
            }
            String hostUid = SohuFixInfo.hostUuid;
            if (!TextUtils.isEmpty(hostUid)) {
                builder.addQueryParameter("hostUuid", hostUid);
            }
            // The call is enqueued, so this method returns at once and the callbacks run later on
            // OkHttp's background threads, not on the caller's thread.
            Request req = new Request.Builder()
                    .url(builder.toString())
                    .build();

            ((OkHttpClient) httpClient).newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (errorCallBack != null) {
                        errorCallBack.onException(call.request().url().toString(), e);
                    }
                }

                // This is called for any HTTP status. The body is parsed as a JSON array
                // regardless, so a reply that is not an array ends in the JSONException branch and
                // reaches the error callback; the body is read only when a success callback is
                // set.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (successCallback != null) {
                        try {
                            String body = response.body().string();
                            JSONArray arr = new JSONArray(body);
                            successCallback.onResponse(call.request().url().toString(), PluginUpdateInfo.getPluginUpdateInfoArray(arr));
                        } catch (JSONException e) {
                            if (errorCallBack != null) {
                                errorCallBack.onException(call.request().url().toString(), e);
                            }
                        }
                    }
                }
            });

        } else {
            // Fallback path: starts from the common pairs supplied by the base class and adds the
            // same keys as the OkHttp path, with the same rules for the optional hostVer, channel
            // and hostUuid.
            Map<String, String> valuePairs = commonNameValuePairs();
            valuePairs.put("sid", DeviceInfoHelper.getInstance(context).getId());
            valuePairs.put("gd", gudid);
            valuePairs.put("sdkVer", String.valueOf(sdkVersion));
            valuePairs.put("pkg", context.getPackageName());
            valuePairs.put("net", String.valueOf(netType));
            valuePairs.put("cpuArch", cpuArch);
            try {
                valuePairs.put("hostVer", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String channelId = STeamerConfiguration.getInstance().getChannelID();
            if (!TextUtils.isEmpty(channelId)) {
                valuePairs.put("channel", channelId);
            }
            String hostUid = SohuFixInfo.hostUuid;
            if (!TextUtils.isEmpty(hostUid)) {
                valuePairs.put("hostUuid", hostUid);
            }
            valuePairs.put("plugins", pluginInfoJsonArray.toString());
            valuePairs.put("cid", STeamerConfiguration.getInstance().getClientID());

            // The mapper runs the connection's JSON array through the same parser, so both paths
            // produce PluginDeployInfo elements.
            GET("https://api.newsapp.example/api/client/sdkupgrade.go", valuePairs,
                    new HttpResponseMapper<PluginUpdateInfo[]>() {

                        @Override
                        public PluginUpdateInfo[] mapEntity(HttpURLConnection connection) throws Exception {
                            return PluginUpdateInfo.getPluginUpdateInfoArray(getJsonArray(connection));
                        }
                    }
                    , successCallback, errorCallBack);
        }
    }

    /**
     * One plugin entry from the upgrade reply. depends holds entries parsed by the same rules, and
     * patchUrl with patchMd5 describe an incremental package.
     */
    public static class PluginUpdateInfo {
        public String pluginName;
        public int versionCode;
        public int netType;
        public String versionName;
        public String url;
        public String md5;
        public long fileSize;
        public PluginUpdateInfo[] depends;
        public int rollback;
        public String newPluginFile;
        public int minSdkVer;
        //增量更新信息
        public String patchUrl;//增量更新包下载地址
        public String patchMd5;//增量更新包的MD5

        /**
         * Parses one entry and always creates a PluginDeployInfo. pluginName is required. When
         * rollback is non-zero, only pluginName, rollback and depends are filled and every other
         * field keeps its default. When rollback is 0, a missing verCode, netType, minSdkVer, url
         * or md5 throws JSONException, while the optional fields fall back to "" or 0. Example:
         * {"pluginName":"a","rollback":1} yields rollback 1, versionCode 0 and url null.
         */
        public static PluginUpdateInfo getPluginUpdateInfo(JSONObject json) throws JSONException {
            PluginUpdateInfo pluginUpdateInfo = new PluginDeployInfo();
            //pluginDeployInfo 从这初始化
            pluginUpdateInfo.pluginName = json.getString("pluginName");
            pluginUpdateInfo.rollback = json.optInt("rollback", 0);
            if (pluginUpdateInfo.rollback == 0) {
                pluginUpdateInfo.versionCode = json.getInt("verCode");
                pluginUpdateInfo.netType = json.getInt("netType");
                pluginUpdateInfo.versionName = json.optString("verName");
                pluginUpdateInfo.minSdkVer = json.getInt("minSdkVer");
                pluginUpdateInfo.url = json.getString("url");
                pluginUpdateInfo.md5 = json.getString("md5");
                pluginUpdateInfo.fileSize = json.optLong("fileSize");
                pluginUpdateInfo.newPluginFile = json.optString("newPluginFile");
                //增量更新插件
                pluginUpdateInfo.patchMd5 = json.optString("patchMd5");
                pluginUpdateInfo.patchUrl = json.optString("patchUrl");
            }
            // depends is parsed recursively, so each dependency must meet the same required-key
            // rules. Without the key, depends stays null rather than becoming an empty array.
            if (json.has("depends")) {
                pluginUpdateInfo.depends = PluginUpdateInfo.getPluginUpdateInfoArray(json.getJSONArray("depends"));
            }

            return pluginUpdateInfo;
        }

        /**
         * Builds a PluginDeployInfo[] of the same length and casts each parsed entry, which holds
         * because getPluginUpdateInfo always creates PluginDeployInfo. An empty array yields a
         * zero-length result, and one bad element fails the whole call.
         */
        public static PluginUpdateInfo[] getPluginUpdateInfoArray(JSONArray jsonArray) throws JSONException {
            PluginDeployInfo[] resultArray = new PluginDeployInfo[jsonArray.length()];
            for (int i = 0, length = jsonArray.length(); i < length; ++i) {
                resultArray[i] = (PluginDeployInfo) PluginUpdateInfo.getPluginUpdateInfo(jsonArray.getJSONObject(i));
            }
            return resultArray;
        }
    }
}
