/*
 * Opens the weather detail screens (index, tip and warning), each with a link built from API, and
 * checks what they show once loaded. One test checks that a closed ad banner stays closed when the
 * screen opens again. The shared start helper starts StandInServer and clears the
 * CalendarController singleton. It then builds the screen with its link in the given extra and
 * waits for a given view to turn visible.
 */
package com.ralrazo.UI.detail;

import static org.junit.Assert.assertEquals;
import static com.ralrazo.UI.news.NewsScreensTest.findText;
import static com.ralrazo.UI.news.NewsScreensTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWarningDetailAty;
import com.ralrazo.UI.detail.index.DetailIndexAty;
import com.ralrazo.UI.detail.tip.DetailTipAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * Ends with act=, so each test appends its own act code and further parameters, such as
     * 102&cAct=2&type=ys.
     */
    static final String API = "http://api.weather.example/api/?city=101190401&cityName=%E8%8B%8F%E5%B7%9E&act=";

    /**
     * extra names the intent key (detailUrl for the detail screens, URL for the warning screen),
     * and shown is the view whose visibility marks that data has loaded.
     */
    private static <T extends Activity> T start(Class<T> type, String extra, String url, int shown) throws Exception {
        standin.StandInServer.start();
        // the controller (and the ad closes it keeps) is made again for each test's Application
        java.lang.reflect.Field controller = CalendarController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, url);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Waits at most about 5 seconds; the activity is returned even if the view never turns
        // visible, which leaves the failure to the caller's checks.
        for (int i = 0; i < 100 && activity.findViewById(shown).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A detail page's banner closed by its close button stays closed when the page opens again. */
    @Test
    public void closedBannerStaysClosed() throws Exception {
        DetailIndexAty shown = start(DetailIndexAty.class, "detailUrl", API + "102&cAct=2&type=ys", R.id.layout_di_center);
        ViewGroup content = shown.findViewById(R.id.layout_detail_index);
        // The banner is the last child of the detail's content, and its close button must be
        // visible before the click.
        View close = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.close_btn);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();

        // start clears the controller again, yet the reopened screen must have one child fewer,
        // meaning no banner is added.
        DetailIndexAty again = start(DetailIndexAty.class, "detailUrl", API + "102&cAct=2&type=ys", R.id.layout_di_center);
        ViewGroup reopened = again.findViewById(R.id.layout_detail_index);
        assertEquals(content.getChildCount() - 1, reopened.getChildCount());
    }

    @Test
    public void tipShowsAPagePerGender() throws Exception {
        DetailTipAty activity = start(DetailTipAty.class, "detailUrl", API + "104&cAct=1", R.id.layout_dt_center);
        assertEquals("苏州", text(activity, R.id.txt_dt_cityname));
        // Two pages are expected in the tip pager.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_detail_tip)).getAdapter().getCount());
    }

    @Test
    public void indexShowsTheAskedIndex() throws Exception {
        DetailIndexAty activity = start(DetailIndexAty.class, "detailUrl", API + "102&cAct=2&type=ys", R.id.layout_di_center);
        assertEquals("雨伞指数", text(activity, R.id.txt_detail_title));
        assertEquals("苏州", text(activity, R.id.txt_di_cityname));
        // The answer's ad slot shows as a banner at the end of the detail.
        ViewGroup content = activity.findViewById(R.id.layout_detail_index);
        ViewPager banner = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.ad_info_pager);
        // The banner pager holds a single ad page; its text 苏州 雨伞指数 may appear only after further
        // loading, hence waitFor.
        assertEquals(1, banner.getAdapter().getCount());
        waitFor(() -> findText(banner, "苏州 雨伞指数") != null);
    }

    @Test
    public void warningPagerShowsTheCityWarnings() throws Exception {
        UIWarningDetailAty activity = start(UIWarningDetailAty.class, "URL", API + "105&cAct=6", R.id.warning_list);
        ViewPager pager = activity.findViewById(R.id.warning_list);
        // Unlike the loop in start, this one advances the looper's clock by 50 ms per round
        // without sleeping, until the pager has a page laid out.
        for (int i = 0; i < 100 && pager.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        View page = pager.getChildAt(0);
        String title = ((TextView) page.findViewById(R.id.warning_detail_title)).getText().toString();
        // Only the suffix 预警 is fixed; the rest of the title varies with the warning.
        assertEquals(true, title.endsWith("预警"));
    }
}
