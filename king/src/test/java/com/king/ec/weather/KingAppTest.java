/*
 * Drives the app end to end under Robolectric: each test builds MainActivity after
 * Waits.freshInstall, then clicks through the weather, city picking, news, jokes, horoscope and
 * almanac screens. Server answers arrive asynchronously, so every check that depends on them goes
 * through Waits.until, which keeps idling the main looper and re-tests a condition. Robolectric
 * does not run the activities the app starts; follow builds each one from the intent the app
 * recorded. Views are read through text and texts, so a missing view or fragment shows up as an
 * exception, which until treats as not ready yet.
 */
package com.king.ec.weather;

import static com.king.ec.weather.Waits.clickRow;
import static com.king.ec.weather.Waits.follow;
import static com.king.ec.weather.Waits.text;
import static com.king.ec.weather.Waits.texts;
import static com.king.ec.weather.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.king.ec.weather.db.CityController;
import com.king.ec.weather.db.ProvinceController;
import com.king.ec.weather.entity.Almanac;
import com.king.ec.weather.entity.db.CityChildren;
import com.king.ec.weather.entity.db.Province;
import com.king.ec.weather.http.RequestManager;
import com.king.ec.weather.listener.OnAlmanacListener;
import com.king.ec.weather.ui.activity.AddCityActivity;
import com.king.ec.weather.ui.activity.AlmanacDetailActivity;
import com.king.ec.weather.ui.activity.CityActivity;
import com.king.ec.weather.ui.activity.ConstellationChangeActivity;
import com.king.ec.weather.ui.activity.MainActivity;
import com.king.ec.weather.ui.fragment.ConstellationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The King program's jobs, from its launcher activity, with the stand-in server answering. */
@RunWith(RobolectricTestRunner.class)
public class KingAppTest {

    /**
     * Rebuilt for every test in start, so no test sees another test's screen.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Runs before the activity is built, so any of the cleared singletons the activity reaches
        // while being set up are created anew for this test.
        Waits.freshInstall();
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before the test looks for them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The view of the pager's page at index, as its adapter made it. */
    private static View page(ViewPager pager, int index) {
        // getView is null until that fragment's view exists; the NullPointerException this causes
        // in a caller is what until counts as not yet.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * Waits until the weather pager is on page index and that page shows city as its label with a
     * non-empty temperature. The temperature is empty until the weather has arrived, so this marks
     * the page as loaded. Returns the pager for further checks.
     */
    private ViewPager weatherShown(int index, String city) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.vp_weather);
        until(city + "'s weather", () -> pager.getCurrentItem() == index
                && city.equals(text(page(pager, index), R.id.tv_city))
                && !text(page(pager, index), R.id.tv_temperature).isEmpty());
        return pager;
    }

    @Test
    public void firstStartFillsTablesAndShowsSavedCityWeather() throws Exception {
        // On first start the one saved city is on page 0.
        ViewPager pager = weatherShown(0, "苏州市");

        ProvinceController provinces = ProvinceController.getInstance(main);
        // Rows the first start wrote into the tables: 5 provinces and 12 cities in all.
        assertEquals(5, provinces.queryAllProviceData().size());
        assertEquals(12, provinces.queryAllChildrenData().size());
        Province jiangsu = provinces.queryAllProviceData().get(0);
        assertEquals("江苏", jiangsu.getName());
        assertEquals("JIANGSU", jiangsu.getPy());
        // The child names are collected so that a failing assertion prints what was actually
        // found.
        List<String> children = new ArrayList<>();
        for (CityChildren city : provinces.queryCityById(jiangsu.getId())) {
            children.add(city.getName());
        }
        assertTrue(children.toString(), children.containsAll(Arrays.asList("苏州", "南京", "无锡", "常州")));
        // Only the saved city exists before any city is added.
        assertEquals(1, CityController.getInstance(main).searAll().size());

        RecyclerView forecast = page(pager, 0).findViewById(R.id.recycler);
        // Five forecast rows, one of which must carry today's date in the yyyy-MM-dd form, so the
        // forecast covers the current day.
        assertEquals(5, forecast.getAdapter().getItemCount());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertTrue(texts(forecast), texts(forecast).contains(today));
    }

    @Test
    public void cityAddedThroughProvinceAndCityListsGetsItsWeatherPage() throws Exception {
        weatherShown(0, "苏州市");
        // The add-city control starts a province picker, which follow then builds; clicking a
        // province likewise starts the city picker for it.
        main.findViewById(R.id.tv_add_city).performClick();
        AddCityActivity provinces = follow(AddCityActivity.class);
        clickRow(provinces.findViewById(R.id.listview), "浙江");
        CityActivity cities = follow(CityActivity.class);
        ListView cityList = cities.findViewById(R.id.listview);
        // The chosen province lists 3 cities.
        assertEquals(3, cityList.getAdapter().getCount());
        clickRow(cityList, "杭州");
        // Picking a city opens a confirmation dialog, and its confirm control is what adds the
        // city.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // The added city becomes the second weather page, index 1, after the saved one.
        weatherShown(1, "杭州市");
        // Both pickers finish themselves once the city is added.
        assertTrue(provinces.isFinishing());
        assertTrue(cities.isFinishing());
    }

    @Test
    public void eachNewsChannelShowsItsList() throws Exception {
        // Each pair is a tab title and the key that the first item of that channel's list must
        // contain, as in top 新闻 1（.
        String[][] channels = {{"头条", "top"}, {"国内", "guonei"}, {"国际", "guoji"}, {"社会", "shehui"},
                {"军事", "junshi"}, {"科技", "keji"}, {"财经", "caijing"}, {"体育", "tiyu"},
                {"娱乐", "yule"}, {"时尚", "shishang"}};
        main.findViewById(R.id.tv_tab_news).performClick();
        TabLayout tabs = main.findViewById(R.id.tl_news);
        ViewPager news = main.findViewById(R.id.vp_news);
        assertEquals(channels.length, tabs.getTabCount());
        for (int i = 0; i < channels.length; i++) {
            // A final copy of i for the lambda, which cannot capture the changing loop variable.
            final int index = i;
            assertEquals(channels[i][0], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // Waits until the pager has followed the selected tab and that page's first item for
            // this channel's key is shown.
            until(channels[i][1], () -> news.getCurrentItem() == index
                    && texts(page(news, index)).contains(channels[index][1] + " 新闻 1（"));
            RecyclerView list = page(news, i).findViewById(R.id.recyclerView);
            // Each channel shows ten items.
            assertEquals(10, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void jokesShowInTheirThreeTabs() throws Exception {
        main.findViewById(R.id.tv_tab_joke).performClick();
        // The joke screen's tab layout is not found until that screen's views exist, so the lookup
        // is polled rather than done once.
        until("the joke pages", () -> main.findViewById(R.id.tab_tl_indicator) != null);
        TabLayout tabs = main.findViewById(R.id.tab_tl_indicator);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // the stand-in's jokes name their kind, so each tab must show the jokes of its title
            String title = text(tabs.getTabAt(i).getCustomView(), R.id.tv_tab_item);
            tabs.getTabAt(i).select();
            // The pager must have moved to the selected tab and its page must contain the tab's
            // title text.
            until(title, () -> pager.getCurrentItem() == index && texts(page(pager, index)).contains(title));
        }
    }

    @Test
    public void horoscopeShowsASignAndChangesToAnother() throws Exception {
        main.findViewById(R.id.tv_tab_astro).performClick();
        // The horoscope opens on 白羊座; the summary begins with the sign only once the answer is
        // shown.
        until("the horoscope", () -> astro() != null && text(astro(), R.id.tv_summary).startsWith("白羊座"));
        // tv_all shows a percentage.
        assertTrue(text(astro(), R.id.tv_all).endsWith("%"));

        astro().findViewById(R.id.tv_change_astro).performClick();
        ConstellationChangeActivity change = follow(ConstellationChangeActivity.class);
        clickRow(change.findViewById(R.id.listview), "天蝎座");
        // The picker finishes as soon as a sign is clicked, before the new answer arrives.
        assertTrue(change.isFinishing());
        until("天蝎座", () -> text(astro(), R.id.tv_summary).startsWith("天蝎座"));
        ImageView icon = astro().findViewById(R.id.iv_icon);
        // Drawables loaded from one resource are separate objects that share a ConstantState, so
        // comparing those shows the scorpio icon is set.
        assertEquals(main.getResources().getDrawable(R.drawable.astro_icon_scorpio).getConstantState(),
                icon.getDrawable().getConstantState());
    }

    /**
     * The view of the first ConstellationFragment held by the activity's fragment manager; null
     * when there is none yet, which makes the until conditions fail and retry.
     */
    private View astro() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConstellationFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void todaysAlmanacOpensWithLuckyAndUnluckyItems() throws Exception {
        main.findViewById(R.id.tv_tab_almanac).performClick();
        // The almanac tab opens a separate activity rather than a pager page.
        AlmanacDetailActivity almanac = follow(AlmanacDetailActivity.class);
        View root = almanac.getWindow().getDecorView();
        // tv_nongli stays empty until the almanac arrives, so its text marks the screen as loaded.
        until("the almanac", () -> !text(root, R.id.tv_nongli).isEmpty());

        Calendar today = Calendar.getInstance();
        // The day of month is shown without a leading zero.
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(root, R.id.tv_day));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes the weekday
        // string: a Sunday gives index 0 and 周日, a Wednesday gives 3 and 周三.
        assertEquals("周" + "日一二三四五六".charAt(today.get(Calendar.DAY_OF_WEEK) - 1), text(root, R.id.tv_week));
        assertTrue(text(root, R.id.tv_hint).endsWith("年"));
        assertFalse(text(root, R.id.tv_yi).isEmpty() || text(root, R.id.tv_ji).isEmpty());
        assertFalse(text(root, R.id.tv_chongsha).isEmpty());
    }

    private static AlmanacDetailActivity almanacOf(String year, String month, String day) {
        // The extras are strings, and the month and day are passed exactly as written, so padded
        // and unpadded forms can both be tried.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlmanacDetailActivity.class)
                .putExtra("year", year).putExtra("month", month).putExtra("day", day);
        return Robolectric.buildActivity(AlmanacDetailActivity.class, intent).setup().get();
    }

    /** The lunar year and date of the day asked for; a day that doesn't exist gets the server's refusal and shows none. */
    @Test
    public void almanacShowsTheLunarDateOfTheDayAskedFor() throws Exception {
        // Two neighbouring days, lunar new year's day and the eve before it, which fall in
        // different lunar years.
        View newYear = almanacOf("2024", "2", "10").getWindow().getDecorView();
        View eve = almanacOf("2024", "2", "9").getWindow().getDecorView();
        until("the lunar dates", () -> !text(newYear, R.id.tv_nongli).isEmpty() && !text(eve, R.id.tv_nongli).isEmpty());
        // Hint and lunar date are joined with a space so one assertion checks both.
        assertEquals("甲辰(龙)年 正月初一", text(newYear, R.id.tv_hint) + " " + text(newYear, R.id.tv_nongli));
        assertEquals("癸卯(兔)年 腊月三十", text(eve, R.id.tv_hint) + " " + text(eve, R.id.tv_nongli));

        // A day with an impossible month and day, built like the others.
        View wrong = almanacOf("2023", "13", "40").getWindow().getDecorView();
        // A one-element array so the anonymous listener can write to it: 0 means no answer yet, -1
        // a success, and any other value the failure code.
        int[] refused = {0};
        // The same impossible day is requested directly, so the refusal code can be seen; the
        // screen itself only leaves its fields empty.
        RequestManager.getInstance().requestAlmanac("2023-13-40", new OnAlmanacListener() {
            @Override
            public void onAlmanacSuccess(Almanac almanac) {
                refused[0] = -1;
            }

            @Override
            public void onAlmanacFail(int code, String msg) {
                refused[0] = code;
            }
        });
        until("the refusal", () -> refused[0] != 0);
        // A refusal must carry a positive code; a success would have left -1.
        assertTrue(refused[0] > 0);
        // The Gregorian header still shows the year and month as asked, although the day was
        // refused.
        assertEquals("2023年13月", text(wrong, R.id.tv_yangli));
        // Joining the two fields checks both are empty in one assertion.
        assertEquals("", text(wrong, R.id.tv_nongli) + text(wrong, R.id.tv_yi));
    }

    /** The almanac follows the day, however its month is written: 冲 is the day's branch's opposite. */
    @Test
    public void almanacFollowsTheDayAndClashesItsOppositeBranch() throws Exception {
        // The fields that depend on the day's data; every one must read the same for both ways of
        // writing the month.
        int[] fields = {R.id.tv_nongli, R.id.tv_wuxing, R.id.tv_chongsha, R.id.tv_baiji, R.id.tv_jishen,
                R.id.tv_xiongshen, R.id.tv_yi, R.id.tv_ji};
        // The same day with the month zero-padded and unpadded.
        View padded = almanacOf("2026", "02", "17").getWindow().getDecorView();
        View plain = almanacOf("2026", "2", "17").getWindow().getDecorView();
        View newYear = almanacOf("2024", "2", "10").getWindow().getDecorView();
        until("the almanacs", () -> !text(padded, R.id.tv_nongli).isEmpty() && !text(plain, R.id.tv_nongli).isEmpty()
                && !text(newYear, R.id.tv_nongli).isEmpty());
        for (int field : fields) {
            assertEquals(text(padded, field), text(plain, field));
        }
        // 2026-2-17 is a 戌 day, 2024-2-10 a 辰 day
        assertTrue(text(plain, R.id.tv_chongsha), text(plain, R.id.tv_chongsha).startsWith("冲龙"));
        // Branches repeat every 12, and the clashed one is 6 places away: 辰 (龙) and 戌 (狗) form
        // such a pair, so a 戌 day clashes 龙 and a 辰 day clashes 狗.
        assertTrue(text(newYear, R.id.tv_chongsha), text(newYear, R.id.tv_chongsha).startsWith("冲狗"));
    }
}
