/*
 * Checks that WeatherDetailActivity, opened with an "act" request and a "city" name in its intent,
 * shows the city as its title, one pager page and one indicator tab per day, labels the first tab
 * 今天, and moves the pager when a tab is clicked. The activity loads its days asynchronously, so
 * the test polls the main looper until the pager's adapter has pages before asserting anything.
 */
package com.ralrazo.UI.weather.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {

    @Test
    public void showsATabPerDayAndTheSelectedDay() throws Exception {
        // StandInServer is started before the activity is built, because setup already begins the
        // load that the loop below waits for.
        standin.StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherDetailActivity.class)
                .putExtra("act", "http://api.weather.example/api/?act=106&city=101190401&cityName=%E8%8B%8F%E5%B7%9E")
                .putExtra("city", "苏州");
        WeatherDetailActivity activity = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Polls at most 100 times with 50 ms sleeps, about 5 s in all, idling the main looper each
        // pass so posted results run; it stops once the adapter exists and has pages. On timeout
        // the assertions below fail, or throw if the adapter is still null.
        for (int i = 0; i < 100 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("苏州", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(5, pager.getAdapter().getCount());
        ScrollIndicatorView tabs = activity.findViewById(R.id.tab_indicator);
        // The indicator's first child is the container holding the tab views, so its child count
        // is the number of tabs and must match the 5 pages.
        assertEquals(5, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        assertEquals("今天", ((TextView) tabs.getItemView(0).findViewById(R.id.tv_week)).getText().toString());
        tabs.getItemView(2).performClick();
        // The click's effect is posted to the main looper, so it is idled before the pager's
        // current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }
}
