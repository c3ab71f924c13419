package com.solvelia.ad;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.dalneno.common.ServerConfig;
import com.nd.calendar.common.net.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告的加载、上报与点击处理。
 * 广告列表：GET http://ad.{域名}/api/advert/list?position=&w=&h=，
 * 返回 {"code":0,"data":[{"adKey":"","title":"","imageUrl":"","landingUrl":"","downloadUrl":"",
 * "packageName":"","showUrl":"","clickUrl":"","downloadTrackUrl":""}]}。
 */
class AdvertReporter {

    static String serialize(AdvertSDKManager.AdvertInfo info) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(info);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static AdvertSDKManager.AdvertInfo parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return (AdvertSDKManager.AdvertInfo) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static List<AdvertSDKManager.AdvertInfo> loadAdverts(Context context, String position, int width, int height) {
        List<AdvertSDKManager.AdvertInfo> list = new ArrayList<>();
        try {
            String url = Uri.parse("http://ad." + ServerConfig.getDomain() + "/api/advert/list").buildUpon()
                    .appendQueryParameter("position", position)
                    .appendQueryParameter("w", String.valueOf(width))
                    .appendQueryParameter("h", String.valueOf(height)).build().toString();
            JSONObject json = new JSONObject(NetworkUtils.getString(url));
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                AdvertSDKManager.AdvertInfo info = new AdvertSDKManager.AdvertInfo();
                info.position = i;
                info.adKey = obj.optString("adKey");
                info.title = obj.optString("title");
                info.imageUrl = obj.optString("imageUrl");
                info.landingUrl = obj.optString("landingUrl");
                info.downloadUrl = obj.optString("downloadUrl");
                info.packageName = obj.optString("packageName");
                info.showUrl = obj.optString("showUrl");
                info.clickUrl = obj.optString("clickUrl");
                info.downloadTrackUrl = obj.optString("downloadTrackUrl");
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    static void reportShow(Context context, AdvertSDKManager.AdvertInfo info) {
        track(info.showUrl);
    }

    static void reportClick(Context context, AdvertSDKManager.AdvertInfo info) {
        track(info.clickUrl);
    }

    static void reportDownload(Context context, AdvertSDKManager.AdvertInfo info) {
        track(info.downloadTrackUrl);
    }

    static void reportEvent(Context context, AdvertSDKManager.AdvertInfo info, String event) {
        if (!TextUtils.isEmpty(info.clickUrl)) {
            track(Uri.parse(info.clickUrl).buildUpon().appendQueryParameter("event", event).build().toString());
        }
    }

    /**
     * 打开着陆页
     */
    static void handleClick(Context context, AdvertSDKManager.AdvertInfo info, String event) {
        if (TextUtils.isEmpty(info.landingUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.landingUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用系统下载管理器下载广告的应用
     */
    static void startDownload(Context context, AdvertSDKManager.AdvertInfo info, String event) {
        if (TextUtils.isEmpty(info.downloadUrl)) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.downloadUrl));
        request.setTitle(TextUtils.isEmpty(info.appName) ? info.title : info.appName);
        dm.enqueue(request);
    }

    private static void track(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            NetworkUtils.getString(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
