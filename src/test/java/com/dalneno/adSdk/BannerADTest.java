/*
 * Robolectric test that creates a banner in a FrameLayout slot on a bare activity, records each
 * AdListener callback as a short tag, and waits for the first callback. It then checks the
 * rendered ad view, its source label and its close button. The phone-state and storage permissions
 * are granted before the banner is created.
 */
package com.dalneno.adSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerADTest {

    @Test
    public void bannerShowsTheAdAndCloses() throws Exception {
        standin.StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each callback appends a tag, so the order and number of events can be checked with a
        // single string comparison.
        final List<String> events = new ArrayList<>();
        BannerAD banner = new BannerAD(activity, new AdListener() {
            public void onAdPresent() { events.add("present"); }
            public void onAdDismissed() { events.add("dismissed"); }
            public void onAdFailed(String message) { events.add("failed " + message); }
            public void onAdClick() { events.add("click"); }
            public boolean onDalnenoAdClickCallBack(String url, Object extra) { return true; }
        }, slot, "100400");

        // Waits up to 400 rounds of 20 ms, about 8 s, for the first event, idling the main looper
        // each round.
        for (int i = 0; i < 400 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one event, present, is expected; if the ad failed, the failure message would
        // show in this string instead.
        assertEquals("[present]", events.toString());
        // The ad view is taken to be the slot's first child.
        View ad = slot.getChildAt(0);
        assertTrue(ad.getBackground() != null);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.lv_ad_source).getVisibility());

        ad.findViewById(R.id.close_btn).performClick();
        // Closing hides the whole slot, not only the ad view.
        assertEquals(View.GONE, slot.getVisibility());
        banner.onDestroy();
    }
}
