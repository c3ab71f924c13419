/*
 * Provides one shared object that sends each data request to the matching BookApi endpoint on a
 * base URL chosen by the caller. Every request method first calls getBookApi, which gets a
 * Retrofit for that URL from RemoteHelper, creates a BookApi proxy from it and keeps both in
 * fields. It then passes the parameter map straight through. The Observables BookApi declares are
 * returned unchanged, so threading and error handling are left to whoever subscribes.
 */
package com.king.ec.weather.http;

import com.king.ec.weather.entity.Almanac;
import com.king.ec.weather.entity.CitySet;
import com.king.ec.weather.entity.Joke;
import com.king.ec.weather.entity.News;
import com.king.ec.weather.entity.OFF;
import com.king.ec.weather.entity.RandomJoke;
import com.king.ec.weather.entity.Weather;
import com.king.ec.weather.entity.WeatherCategory;
import com.king.ec.weather.entity.db.http.Astro;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Retrofit;

public class RemoteRepository {

    private static RemoteRepository sInstance;
    private BookApi mBookApi;
    private Retrofit mRetrofit;

    /**
     * Creates the instance lazily. The unlocked null check skips the lock once the instance
     * exists. The second check inside the lock stops two threads that both saw null from each
     * building an instance. The lock is held on RemoteHelper.class.
     */
    public static RemoteRepository getInstance() {
        if (sInstance == null) {
            synchronized (RemoteHelper.class) {
                if (sInstance == null) {
                    sInstance = new RemoteRepository();
                }
            }
        }

        return sInstance;
    }

    public Observable<News> getNews(HashMap<String, String> params, String url) {
        return getBookApi(url).getNews(params);
    }

    public Observable<Astro> getConstellation(HashMap<String, String> params, String url) {
        return getBookApi(url).getConstellation(params);
    }

    public  Observable<Almanac> getAlmanac(HashMap<String, String> params, String url){
        return getBookApi(url).getAlmanac(params);
    }

    public Observable<CitySet> getCityList(HashMap<String, String> params, String url) {
        return getBookApi(url).getCityList(params);
    }
    public Observable<WeatherCategory> getWeatherCategory(HashMap<String, String> params, String url) {
        return getBookApi(url).getWeatherCategory(params);
    }

    public  Observable<Weather> getWeather(HashMap<String, String> params, String url){
        return getBookApi(url).getWeather(params);
    }




    public Observable<OFF> requestOFF(HashMap<String, Object> parameter, String baseUrl) {
        return getBookApi(baseUrl).requestOFF(parameter);
    }

    public Observable<Joke> requestKaixinJoke(HashMap<String, Object> parameter, String baseUrl) {
        return getBookApi(baseUrl).getKaixinJoke(parameter);
    }

    public Observable<Joke> requestZuixinJoke(HashMap<String, Object> parameter, String baseUrl) {
        return getBookApi(baseUrl).getZuixinJoke(parameter);
    }

    public Observable<RandomJoke> requestRandomJoke(HashMap<String, String> parameter, String baseUrl) {
        return getBookApi(baseUrl).getRandomJock(parameter);
    }
    /**
     * Builds a new proxy on every call and overwrites mRetrofit and mBookApi. The fields therefore
     * hold whatever was built for the last url passed by any caller, and a proxy is never reused
     * across calls.
     */
    public BookApi getBookApi(String url) {
        mRetrofit = RemoteHelper.getInstance().getRetrofit(url);
        mBookApi = mRetrofit.create(BookApi.class);

        return mBookApi;
    }
}
