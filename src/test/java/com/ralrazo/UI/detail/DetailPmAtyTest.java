/*
 * Opens DetailPmAty for one city with its detail link and name, waits for its data to load, and
 * checks the air-quality pager and the share path. Sharing goes from the share button to a popup
 * of channels. The popup's last channel asks the server for text and starts a chooser, whose
 * wrapped share intent must carry that text.
 */
package com.ralrazo.UI.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.detail.pm.DetailPmAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailPmAtyTest {

    @Test
    public void showsAirQualityPagesOfTheCity() throws Exception {
        standin.StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPmAty.class)
                .putExtra("detailUrl", "http://api.weather.example/api/?act=103&cAct=3&city=101190401&cityName=%E8%8B%8F%E5%B7%9E")
                .putExtra("cityName", "苏州");
        DetailPmAty activity = Robolectric.buildActivity(DetailPmAty.class, intent).setup().get();
        View center = activity.findViewById(R.id.layout_dp_center);
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, until the centre layout turns
        // visible once the data has arrived.
        for (int i = 0; i < 100 && center.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, center.getVisibility());
        ViewPager pager = activity.findViewById(R.id.vp_detail_pm);
        // Two pages are expected, and the circle row checked below must hold the same count of
        // two.
        assertEquals(2, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals("苏州", ((TextView) page.findViewById(R.id.txt_dp_cityname)).getText().toString());
        // Only the prefix is fixed; the value after it is not checked.
        assertTrue(((TextView) page.findViewById(R.id.txt_dp_air1)).getText().toString().startsWith("PM2.5 "));
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.layout_dp_circle)).getChildCount());

        // its share asks the server for the text, which the system share ("更多") gets
        activity.findViewById(R.id.btn_detail_share).performClick();
        LinearLayout channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_shareChannels);
        // The last child of the channel row is the system share entry.
        channels.getChildAt(channels.getChildCount() - 1).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the poll does not consume it
        // before the next line reads it.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The started intent wraps the actual share intent in EXTRA_INTENT, as a chooser intent
        // does.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith("苏州今天空气质量"));
    }
}
