/*
 * Declares the HTTP endpoints as a Retrofit interface: each method is a form-encoded POST whose
 * map entries become the body fields, and it returns an RxJava Observable of the parsed response.
 * No base URL is set here, because RemoteRepository builds an implementation for whatever base URL
 * the caller passes.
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

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BookApi {

    /**
     * The leading slash makes the path absolute, so Retrofit resolves it against the base URL's
     * host and drops any path the base URL carries. This holds for every endpoint here.
     */
    @FormUrlEncoded
    @POST("/toutiao/index")
    Observable<News> getNews(@FieldMap HashMap<String, String> parms);

    @FormUrlEncoded
    @POST("/simpleWeather/wids")
    Observable<WeatherCategory> getWeatherCategory(@FieldMap HashMap<String, String> parms);

    @FormUrlEncoded
    @POST("/simpleWeather/cityList")
    Observable<CitySet> getCityList(@FieldMap HashMap<String, String> parms);

    @FormUrlEncoded
    @POST("/simpleWeather/query")
    Observable<Weather> getWeather(@FieldMap HashMap<String, String> parms);

    @FormUrlEncoded
    @POST("/constellation/getAll")
    Observable<Astro> getConstellation(@FieldMap HashMap<String, String> parms);

    @FormUrlEncoded
    @POST("/laohuangli/d")
    Observable<Almanac> getAlmanac(@FieldMap HashMap<String, String> parms);

    /**
     * This method and the next two take Object values, which Retrofit converts to strings. A null
     * key or value in any FieldMap makes Retrofit reject the call.
     */
    @FormUrlEncoded
    @POST("/zy/v1/app/ad/status")
    Observable<OFF> requestOFF(@FieldMap HashMap<String, Object> parms);

    @FormUrlEncoded
    @POST("/joke/content/list.php")
    Observable<Joke> getKaixinJoke(@FieldMap HashMap<String, Object> parms);

    @FormUrlEncoded
    @POST("/joke/content/text.php")
    Observable<Joke> getZuixinJoke(@FieldMap HashMap<String, Object> parms);

    @FormUrlEncoded
    @POST("/joke/randJoke.php")
    Observable<RandomJoke> getRandomJock(@FieldMap HashMap<String, String> parms);
}
