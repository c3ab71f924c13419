/*
 * Robolectric tests of the weather home screen. Each saved city gets a page in cityPager, with a
 * card showing temperature, air quality, a six-row forecast, an hourly curve, living indexes and a
 * news list. The tests also cover sharing to Weibo and the empty state when no city is saved.
 * setUp resets four singletons, starts StandInServer and stores first_to_weather as false. The
 * current city's weather arrives only when the test runs the UpdateWeatherService start the page
 * requested, while WeatherManager downloads the other cities, so tests wait by polling while
 * idling the main looper.
 */
package com.ralrazo.UI.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lornenor.lib.Widget.PullRefreshLibListView;
import com.nd.android.snsshare.SNSEditWeiBo;
import com.nd.calendar.logic.WeatherResolver;
import com.ralrazo.UI.detail.index.DetailIndexAty;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.view.WeatherCardView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.logic.CityDataManager;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Control.DataControl;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWeatherSetAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class UIWeatherHomeAtyTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clearing each static instance makes these singletons bind to this test's application
        // instead of an earlier test's.
        for (Class<?> c : new Class<?>[]{CalendarController.class, SettingsStore.class, WeatherManager.class, DataControl.class}) {
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        standin.StandInServer.start();
        SettingsStore.getInstance(app).putBoolean("first_to_weather", false);
    }

    /** Saves a city in the app's city list, as the city manager does. */
    public static CityInfo addCity(String code, String name) {
        // Public and static so that PersonalInfoTest can add cities in the same way.
        CityInfo city = new CityInfo();
        city.setCode(code);
        city.setName(name);
        new CityDataManager(RuntimeEnvironment.getApplication()).addCity(RuntimeEnvironment.getApplication(), city);
        return city;
    }

    private static void waitFor(View view, int id) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds, until the container has a child. It
        // returns without failing on timeout, so the caller's assertions report the failure.
        for (int i = 0; i < 200 && ((LinearLayout) view.findViewById(id)).getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsAPagePerCityWithWeatherForecastAndAirAndSwipes() throws Exception {
        addCity("101190401", "苏州");
        addCity("101010100", "北京");
        UIWeatherHomeAty activity = Robolectric.buildActivity(UIWeatherHomeAty.class).setup().get();
        // Two saved cities give two pages.
        assertEquals(2, activity.cityPager.getAdapter().getCount());
        // 第二个城市不是当前城市，它的天气由 WeatherManager 直接下载
        View card = activity.cityAdapter.findItemByPosition(1).getView();
        waitFor(card, R.id.card_forecast);
        assertTrue(((TextView) card.findViewById(R.id.card_temp)).getText().toString().endsWith("°"));
        assertTrue(((TextView) card.findViewById(R.id.card_aqi)).getText().toString().startsWith("空气质量"));
        // Once the download is in, the forecast has six rows.
        assertEquals(6, ((LinearLayout) card.findViewById(R.id.card_forecast)).getChildCount());
        // The title shows the first city while page 0 is current.
        assertEquals("苏州", ((TextView) activity.findViewById(R.id.tv_city_name)).getText().toString());

        // 当前城市的更新交给 UpdateWeatherService，更新完后它的页要画出新天气
        View first = activity.cityAdapter.findItemByPosition(0).getView();
        // Before the service runs, the current city's page has no forecast rows.
        assertEquals(0, ((LinearLayout) first.findViewById(R.id.card_forecast)).getChildCount());
        runCurrentCityUpdate();
        waitFor(first, R.id.card_forecast);
        assertEquals(6, ((LinearLayout) first.findViewById(R.id.card_forecast)).getChildCount());
        assertTrue(((TextView) first.findViewById(R.id.card_temp)).getText().toString().endsWith("°"));

        // The page is switched without animation, then the looper is idled so the title can follow
        // the page change.
        activity.cityPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京", ((TextView) activity.findViewById(R.id.tv_city_name)).getText().toString());
    }

    /** Runs the update that the current city's page asked UpdateWeatherService for. */
    private void runCurrentCityUpdate() {
        // Skips other started services until it reaches the one addressed to UpdateWeatherService.
        // It then builds that service from the same intent and runs onStartCommand with start id
        // 1.
        Intent update = shadowOf(app).getNextStartedService();
        while (!UpdateWeatherService.class.getName().equals(update.getComponent().getClassName())) {
            update = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(UpdateWeatherService.class, update).create().startCommand(0, 1);
    }

    /** A city code whose weather today, as the server answers it, is this weather. */
    private static String cityWith(String weather) throws Exception {
        // Tries city codes upward from 101000001 and returns the first whose current weather
        // equals the argument; the loop ends only when a match is found.
        for (int code = 101000001; ; code++) {
            try (java.io.InputStream in = new java.net.URL("http://api.weather.example/api/?act=101&city=" + code).openStream()) {
                JSONObject answer = new JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
                if (answer.getJSONObject("now").getString("weather").equals(weather)) {
                    return String.valueOf(code);
                }
            }
        }
    }

    /** The icon of today's row in a city page's forecast. */
    private static int todayIcon(View card) {
        View today = ((LinearLayout) card.findViewById(R.id.card_forecast)).getChildAt(0);
        // getCreatedFromResId gives the resource the drawable was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) today.findViewById(R.id.day_icon)).getDrawable()).getCreatedFromResId();
    }

    /** A city with 中雨 today shows the rain icon and one with 雷阵雨 the thunder icon. */
    @Test
    public void moderateRainAndThunderShowerShowTheirOwnIcons() throws Exception {
        addCity(cityWith("中雨"), "甲");
        addCity(cityWith("雷阵雨"), "乙");
        UIWeatherHomeAty activity = Robolectric.buildActivity(UIWeatherHomeAty.class).setup().get();
        // The first city is the current one, so its page needs the service run; WeatherManager
        // downloads the second.
        runCurrentCityUpdate();
        View rain = activity.cityAdapter.findItemByPosition(0).getView();
        View thunder = activity.cityAdapter.findItemByPosition(1).getView();
        waitFor(rain, R.id.card_forecast);
        waitFor(thunder, R.id.card_forecast);
        assertEquals(R.drawable.weather_icon_rain, todayIcon(rain));
        assertEquals(R.drawable.weather_icon_thunder, todayIcon(thunder));
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 seconds, advancing the main looper's clock 50 ms per pass so delayed
        // posts fire, then asserts once more so that a timeout fails.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && !condition.call(); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }

    /** Two saved cities; the second one's page once its weather is in (WeatherManager downloads it). */
    private UIWeatherHomeAty startWithTwoCities() throws Exception {
        addCity("101190401", "苏州");
        addCity("101010100", "北京");
        UIWeatherHomeAty activity = Robolectric.buildActivity(UIWeatherHomeAty.class).setup().get();
        waitFor(activity.cityAdapter.findItemByPosition(1).getView(), R.id.card_forecast);
        return activity;
    }

    /** The page's 24-hour curve labels each run of equal hourly temperatures (the last hour gets no label of its own). */
    @Test
    public void cardCurveDrawsTheHoursTemperatures() throws Exception {
        WeatherCardView card = startWithTwoCities().cityAdapter.findItemByPosition(1);
        View curve = ((ViewGroup) card.getView().findViewById(R.id.card_hours)).getChildAt(0);
        // The curve is measured at its own layout width and a fixed height of 400 px and then laid
        // out, so draw has a size to render into.
        curve.measure(View.MeasureSpec.makeMeasureSpec(curve.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        curve.layout(0, 0, curve.getMeasuredWidth(), 400);
        final List<String> temps = new ArrayList<>();
        // A Canvas subclass records every drawn string that ends in °, in draw order, instead of
        // reading pixels.
        curve.draw(new Canvas(Bitmap.createBitmap(curve.getWidth(), 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.endsWith("°")) {
                    temps.add(text);
                }
            }
        });
        JSONArray hours = new JSONObject(WeatherResolver.getCachedWeather(app, card.cityId)).getJSONObject("hours").getJSONArray("items");
        List<String> expected = new ArrayList<>();
        // Expected labels cover every hour but the last, with runs of equal temperatures
        // collapsed. For example, hours of 20, 20, 21, 21, 22 give 20° and 21°, and the final 22
        // is dropped.
        for (int i = 0; i < hours.length() - 1; i++) {
            String temp = hours.getJSONObject(i).getInt("temp") + "°";
            if (expected.isEmpty() || !expected.get(expected.size() - 1).equals(temp)) {
                expected.add(temp);
            }
        }
        assertEquals(expected, temps);
    }

    /** The page lists the city's living indexes; a tap on one opens its index detail. */
    @Test
    public void cardLivingIndexOpensItsDetail() throws Exception {
        UIWeatherHomeAty activity = startWithTwoCities();
        RecyclerView living = (RecyclerView) activity.cityAdapter.findItemByPosition(1).getView().findViewById(R.id.card_living);
        // Idling lets the RecyclerView lay out its rows before the first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        View umbrella = living.getChildAt(0);
        assertEquals("雨伞指数", ((TextView) umbrella.findViewById(R.id.guide_text)).getText().toString());
        long now = SystemClock.uptimeMillis();
        float x = umbrella.getLeft() + umbrella.getWidth() / 2f;
        float y = umbrella.getTop() + umbrella.getHeight() / 2f;
        // A down event and an up event 50 ms apart at the row's centre are dispatched to the
        // RecyclerView, making a tap on the first row through touch events rather than
        // performClick.
        living.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        living.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailIndexAty.class.getName(), detail.getComponent().getClassName());
        // The detail URL carries 101010100, the code of the second city, and type ys for the
        // tapped row.
        assertTrue(detail.getStringExtra("detailUrl").contains("act=102&cAct=2&city=101010100&type=ys"));
    }

    /** The news list under the page loads its pages as it scrolls, and a pull-down loads it again from the first page. */
    @Test
    public void cardNewsListLoadsPagesAndReloadsOnPullDown() throws Exception {
        View card = startWithTwoCities().cityAdapter.findItemByPosition(1).getView();
        final RecyclerView news = (RecyclerView) card.findViewById(R.id.lvNews);
        // Two items is the count with no news loaded, as seen right after the pull-down below, so
        // more than two means a page has arrived.
        waitUntil(() -> news.getAdapter().getItemCount() > 2);
        assertEquals("热点第1页", ((TextView) news.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content)).getText().toString());
        // 三页各十条，加上底部一行
        waitUntil(() -> {
            // Scrolling to the last item on every pass keeps asking for further pages until the
            // count reaches 31.
            news.scrollToPosition(news.getAdapter().getItemCount() - 1);
            return news.getAdapter().getItemCount() == 31;
        });
        ((PullRefreshLibListView) card.findViewById(R.id.pullRefreshListView)).doPullRefreshing(true, 0);
        // The pull-down first empties the list back to two items, and the first page then loads
        // again.
        waitUntil(() -> news.getAdapter().getItemCount() == 2);
        waitUntil(() -> news.getAdapter().getItemCount() > 2);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first search for the first view of the given type whose text equals text; a null
        // text matches any view of that type. The cast to TextView means a non-null text works
        // only with TextView types.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The news list's 生活 tab is a web page whose address the server gives; it lists that channel's news. */
    @Test
    public void cardLifeChannelShowsItsPage() throws Exception {
        View card = startWithTwoCities().cityAdapter.findItemByPosition(1).getView();
        // The 生活 tab appears only once the channel list has loaded, so the test waits for it
        // before clicking.
        waitUntil(() -> find(card, TextView.class, "生活") != null);
        find(card, TextView.class, "生活").performClick();
        String[] page = new String[1];
        waitUntil(() -> {
            WebView web = find(card, WebView.class, null);
            page[0] = web == null ? null : shadowOf(web).getLastLoadedUrl();
            // about:blank counts as nothing loaded yet.
            return page[0] != null && !page[0].equals("about:blank");
        });
        try (java.io.InputStream in = new java.net.URL(page[0]).openStream()) {
            String html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("<h1>生活</h1>") && html.contains("生活资讯 1"));
            // an article of the page names its channel and title
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
            // The first href on the page is followed as one of its articles.
            assertTrue(link.find());
            try (java.io.InputStream article = new java.net.URL(link.group(1)).openStream()) {
                String text = new java.util.Scanner(article, "UTF-8").useDelimiter("\\A").next();
                assertTrue(text, text.contains("<p>生活</p>") && text.contains("<h1>生活资讯 1</h1>"));
            }
        }
    }

    /** The share button fetches the city's share text from the server; Weibo posts it with the screen's picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheServersTextWithTheScreenToWeibo() throws Exception {
        // The token is stored before sharing so that the timeline for it can be read back below.
        app.getSharedPreferences("snsshare", 0).edit().putString("weibo_token", "token-home").commit();
        UIWeatherHomeAty activity = startWithTwoCities();
        // Page 1 is 北京, so the server's share text should begin with that city.
        activity.cityPager.setCurrentItem(1, false);
        activity.findViewById(R.id.iv_share).performClick();
        // Advancing the looper 50 ms gives the share popup time to open.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        LinearLayout channels = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_shareChannels);
        for (int i = 0; i < channels.getChildCount(); i++) {
            View channel = channels.getChildAt(i);
            // Clicks the row labelled with share_channel_sina.
            if (app.getString(R.string.share_channel_sina).equals(((TextView) channel.findViewById(R.id.textView1)).getText().toString())) {
                channel.performClick();
            }
        }
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(SNSEditWeiBo.class.getName(), editor.getComponent().getClassName());
        Robolectric.buildActivity(SNSEditWeiBo.class, editor).setup().get().findViewById(R.id.btn_send).performClick();

        JSONObject[] status = new JSONObject[1];
        waitUntil(() -> {
            try (java.io.InputStream in = new java.net.URL("https://api.weibo.com/2/statuses/user_timeline.json?access_token=token-home").openStream()) {
                JSONArray statuses = new JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("statuses");
                // Index 0 is taken as the newest status; an empty list leaves status null, so
                // polling continues.
                status[0] = statuses.length() == 0 ? null : statuses.getJSONObject(0);
            }
            return status[0] != null;
        });
        assertTrue(status[0].toString(), status[0].getString("text").startsWith("北京今天"));
        try (java.io.InputStream in = new java.net.URL(status[0].getString("original_pic")).openStream()) {
            // The posted picture must be as wide as the decor view, which shows that the whole
            // screen was captured.
            assertEquals(activity.getWindow().getDecorView().getWidth(), android.graphics.BitmapFactory.decodeStream(in).getWidth());
        }
    }

    /** A news card of style 6, which has no card of its own, is an empty row of the list. */
    @Test
    public void newsCardOfAStyleWithoutItsOwnCardIsAnEmptyRow() {
        NewsCardInfo card = new NewsCardInfo();
        card.style = 6;
        card.title = "样式六";
        List<NewsCardInfo> cards = new ArrayList<>();
        cards.add(card);
        // getView with a null convertView builds a new row for position 0 inside a plain ListView
        // parent.
        View row = new NewsListAdapter(app, cards, true).getView(0, null, new android.widget.ListView(app));
        assertEquals(null, find(row, TextView.class, "样式六"));
    }

    @Test
    public void withoutCitiesShowsEmptyStateWhoseButtonOpensTheCityManager() {
        UIWeatherHomeAty activity = Robolectric.buildActivity(UIWeatherHomeAty.class).setup().get();
        // With no saved cities, the error layout is shown with the add_city_tip text, and its
        // button opens UIWeatherSetAty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(app.getString(R.string.add_city_tip), ((TextView) activity.findViewById(R.id.error_tip)).getText().toString());
        activity.findViewById(R.id.add_city_btn).performClick();
        assertEquals(UIWeatherSetAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
