/*
 * The one place screens call for remote data. Each public method puts its query into a map, asks
 * RemoteRepository for an Observable against one of three base URLs, and hands it to request with
 * a success branch and a -1 error branch. The main-thread scheduler is made once in the
 * constructor and shared by all calls. No Disposable is kept, so a request cannot be cancelled
 * here and its callback runs whenever the response arrives.
 */
package com.king.ec.weather.http;

import android.os.Handler;
import android.os.Looper;

import com.king.ec.weather.entity.Almanac;
import com.king.ec.weather.entity.CitySet;
import com.king.ec.weather.entity.Joke;
import com.king.ec.weather.entity.News;
import com.king.ec.weather.entity.RandomJoke;
import com.king.ec.weather.entity.Weather;
import com.king.ec.weather.entity.db.http.Astro;
import com.king.ec.weather.listener.OnAlmanacListener;
import com.king.ec.weather.listener.OnAstroListener;
import com.king.ec.weather.listener.OnCitySetListener;
import com.king.ec.weather.listener.OnJingDianJokeListener;
import com.king.ec.weather.listener.OnJokeListener;
import com.king.ec.weather.listener.OnNewsListener;
import com.king.ec.weather.listener.OnWeatherListener;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 所有网络请求的入口：在 io 线程请求，在主线程回调监听器。
 * error_code 为 0 算成功，否则把 error_code 和 reason 交给 onXxxFail；网络或解析出错时 code 为 -1。
 */
public class RequestManager {

    /** 天气、城市列表 */
    private static final String WEATHER_URL = "http://apis.juhe.cn/";
    /** 新闻、黄历、笑话 */
    private static final String JUHE_URL = "http://v.juhe.cn/";
    /** 星座运势 */
    private static final String ASTRO_URL = "http://web.juhe.cn/";

    /**
     * One key per service, sent as the key query parameter. JOKE_KEY is shared by all three joke
     * requests.
     */
    private static final String WEATHER_KEY = "YOUR_WEATHER_KEY";
    private static final String NEWS_KEY = "YOUR_NEWS_KEY";
    private static final String ALMANAC_KEY = "YOUR_ALMANAC_KEY";
    private static final String JOKE_KEY = "YOUR_JOKE_KEY";
    private static final String ASTRO_KEY = "YOUR_ASTRO_KEY";

    /** 每次取的笑话条数 */
    private static final int JOKE_PAGE_SIZE = 20;

    private static RequestManager sInstance;
    private final Scheduler mMainScheduler;

    private RequestManager() {
        // Wrapping Handler.post as an Executor makes each delivery a message on the main looper,
        // so listeners may touch views.
        Handler handler = new Handler(Looper.getMainLooper());
        mMainScheduler = Schedulers.from(handler::post);
    }

    public static RequestManager getInstance() {
        if (sInstance == null) {
            synchronized (RequestManager.class) {
                if (sInstance == null) {
                    sInstance = new RequestManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * subscribeOn puts the network call and Gson parsing on the io pool, and observeOn moves both
     * onNext and onError to the main thread. If onNext throws, for instance from a null result or
     * from the listener's own success callback, RxJava routes the exception to onError, so the
     * fail callback receives -1 with that message.
     */
    private <T> void request(Observable<T> observable, Consumer<T> onNext, Consumer<Throwable> onError) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(mMainScheduler)
                .subscribe(onNext, onError);
    }

    /**
     * 全部城市（每行一个城市和它的省份）
     */
    public void requestCityList(OnCitySetListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", WEATHER_KEY);
        // Only the key is sent, and the whole CitySet, not just its rows, goes to the listener.
        request(RemoteRepository.getInstance().getCityList(params, WEATHER_URL), citySet -> {
            if (citySet.getError_code() == 0) {
                listener.onCitySetSuccess(citySet);
            } else {
                listener.onCitySetFail(citySet.getError_code(), citySet.getReason());
            }
        }, e -> listener.onCitySetFail(-1, e.getMessage()));
    }

    /**
     * 某城市的天气，city 不带“市”
     */
    public void requestWeatherForPointCity(String city, OnWeatherListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The name is sent as given, so a saved City name, which carries 市, must have it removed
        // before being passed here.
        params.put("city", city);
        params.put("key", WEATHER_KEY);
        request(RemoteRepository.getInstance().getWeather(params, WEATHER_URL), weather -> {
            if (weather.getError_code() == 0) {
                listener.onWeatherSuccess(weather);
            } else {
                listener.onWeatherFail(weather.getError_code(), weather.getReason());
            }
        }, e -> listener.onWeatherFail(-1, e.getMessage()));
    }

    /**
     * 某个频道的新闻，type 是频道名（top、guonei、guoji、shehui、junshi、keji、caijing、tiyu、yule、shishang）
     */
    public void requestnewsForPointCity(String type, OnNewsListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("key", NEWS_KEY);
        request(RemoteRepository.getInstance().getNews(params, JUHE_URL), news -> {
            if (news.getError_code() == 0) {
                // Only the inner data list reaches the listener. A success response without result
                // throws here and ends in onNewsFail with -1.
                listener.onNewsSuccess(news.getResult().getData());
            } else {
                listener.onNewsFail(news.getError_code(), news.getReason());
            }
        }, e -> listener.onNewsFail(-1, e.getMessage()));
    }

    /**
     * 某天的黄历，date 形如 2020-7-24
     */
    public void requestAlmanac(String date, OnAlmanacListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Sent unchanged; no date formatting or validation happens here.
        params.put("date", date);
        params.put("key", ALMANAC_KEY);
        request(RemoteRepository.getInstance().getAlmanac(params, JUHE_URL), almanac -> {
            if (almanac.getError_code() == 0) {
                listener.onAlmanacSuccess(almanac);
            } else {
                listener.onAlmanacFail(almanac.getError_code(), almanac.getReason());
            }
        }, e -> listener.onAlmanacFail(-1, e.getMessage()));
    }

    /**
     * 某星座今天的运势，consName 是星座名（如 白羊座）
     */
    public void requestConstellationList(String consName, OnAstroListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("consName", consName);
        // Only today's fortune is ever requested; the type value is fixed here, not chosen by the
        // caller.
        params.put("type", "today");
        params.put("key", ASTRO_KEY);
        request(RemoteRepository.getInstance().getConstellation(params, ASTRO_URL), astro -> {
            if (astro.getError_code() == 0) {
                // The whole Astro goes to the listener because its fields sit at the top level.
                listener.onAstroSuccess(astro);
            } else {
                listener.onAstroFail(astro.getError_code(), astro.getReason());
            }
        }, e -> listener.onAstroFail(-1, e.getMessage()));
    }

    /**
     * 开心一刻：按更新时间倒序，取此刻以前的笑话
     */
    public void requestKaixinJoke(OnJokeListener listener) {
        // The map holds Object values because page, pagesize and time are numbers rather than
        // strings.
        HashMap<String, Object> params = new HashMap<>();
        params.put("sort", "desc");
        params.put("page", 1);
        // Always page 1 with JOKE_PAGE_SIZE items, so every call fetches the same first page.
        params.put("pagesize", JOKE_PAGE_SIZE);
        // Integer division drops the milliseconds, so 1700000000123 ms becomes 1700000000 s.
        params.put("time", System.currentTimeMillis() / 1000);
        params.put("key", JOKE_KEY);
        request(RemoteRepository.getInstance().requestKaixinJoke(params, JUHE_URL), joke -> onJoke(joke, listener),
                e -> listener.onKaixinFail(-1, e.getMessage()));
    }

    /**
     * 最新笑话
     */
    public void requestZuixinJoke(OnJokeListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("pagesize", JOKE_PAGE_SIZE);
        params.put("key", JOKE_KEY);
        // Shares onJoke and the Kaixin callbacks with requestKaixinJoke, so a listener cannot tell
        // which of the two requests answered.
        request(RemoteRepository.getInstance().requestZuixinJoke(params, JUHE_URL), joke -> onJoke(joke, listener),
                e -> listener.onKaixinFail(-1, e.getMessage()));
    }

    /**
     * The common success/failure split for both Joke-list requests; only result.data reaches the
     * listener.
     */
    private void onJoke(Joke joke, OnJokeListener listener) {
        if (joke.getError_code() == 0) {
            listener.onKaixinSuccess(joke.getResult().getData());
        } else {
            listener.onKaixinFail(joke.getError_code(), joke.getReason());
        }
    }

    /**
     * 经典笑话：随机取一批
     */
    public void requestRandomJoke(OnJingDianJokeListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", JOKE_KEY);
        // Needs only the key, and the result list goes to the listener as is, without a data
        // wrapper.
        request(RemoteRepository.getInstance().requestRandomJoke(params, JUHE_URL), randomJoke -> {
            if (randomJoke.getError_code() == 0) {
                listener.onJingDianSuccess(randomJoke.getResult());
            } else {
                listener.onJingDianFail(randomJoke.getError_code(), randomJoke.getReason());
            }
        }, e -> listener.onJingDianFail(-1, e.getMessage()));
    }
}
