/*
 * Hands out one Retrofit per base URL, built on the first request and then cached. All of them
 * share a single OkHttpClient and its connection pool, and responses are parsed by Gson and
 * returned as RxJava 2 types.
 */
package com.king.ec.weather.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 为每个服务器地址建一个 Retrofit（Gson 解析，RxJava2 返回 Observable），共用一个 OkHttpClient
 */
public class RemoteHelper {

    private static RemoteHelper sInstance;
    private OkHttpClient mOkHttpClient;
    private Map<String, Retrofit> mRetrofits = new HashMap<>();

    private RemoteHelper() {
        mOkHttpClient = new OkHttpClient.Builder().build();
    }

    public static RemoteHelper getInstance() {
        if (sInstance == null) {
            synchronized (RemoteHelper.class) {
                if (sInstance == null) {
                    sInstance = new RemoteHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so that two threads asking for the same new base URL cannot build two
     * instances. The URL string is the cache key, so the same host written differently gets its
     * own Retrofit.
     */
    public synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = mRetrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mRetrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
