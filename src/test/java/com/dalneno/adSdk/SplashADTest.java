/*
 * Robolectric tests for the splash ad on UIWelcome. Before each test the splash ad is switched on
 * in AppConfig and SettingsStore, the welcome screen is built, and the main looper is idled until
 * the countdown view is visible. After each test both switches are turned off again, so later
 * tests see them off. One test checks the countdown, the ad source label and image, and that
 * tapping the countdown opens UIMainActivity. The other checks that tapping the ad opens
 * WebViewActivityForJS.
 */
package com.dalneno.adSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.calendar.common.SettingsStore;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashADTest {

    private UIWelcome welcome;

    @Before
    public void showSplashAd() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Global singleton state; restoreConfig sets it back after every test.
        AppConfig.GetInstance().SHOW_SPLASH_AD = true;
        SettingsStore store = SettingsStore.getInstance(app);
        store.putInt("version", 1);   // the manifest's versionCode: not a new version
        store.putBoolean("inmobi_enable", true);
        store.commit();

        welcome = Robolectric.buildActivity(UIWelcome.class).setup().get();
        View countdown = welcome.findViewById(R.id.countdown);
        // Polls up to 400 rounds of 20 ms, idling the main looper each round, until the countdown
        // shows.
        for (int i = 0; i < 400 && countdown.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, countdown.getVisibility());
    }

    @After
    public void restoreConfig() {
        AppConfig.GetInstance().SHOW_SPLASH_AD = false;
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        store.putBoolean("inmobi_enable", false);
        store.commit();
    }

    @Test
    public void adCountsDownAndSkipGoesOn() {
        TextView time = (TextView) welcome.findViewById(R.id.time);
        assertEquals("5", time.getText().toString());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.lv_ad_source).getVisibility());
        assertNotNull(((ImageView) welcome.findViewById(R.id.splash_ad_img)).getDrawable());
        // Advancing the paused main looper by one second ticks the countdown once, from 5 to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4", time.getText().toString());
        // After one second the countdown has not yet started any other screen.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        welcome.findViewById(R.id.countdown).performClick();
        // Tapping the countdown skips the remaining wait and starts the main screen.
        assertEquals(UIMainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOpensTheAdsPageInTheApp() {
        welcome.findViewById(R.id.splash_ad_contain).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebViewActivityForJS.class.getName(), next.getComponent().getClassName());
        // The URL doubles as the assertion message, so a mismatch prints it; only its prefix is
        // checked.
        assertTrue(next.getStringExtra("URL"), next.getStringExtra("URL").startsWith("http://ad.example/api/adsdk/landing?adCode=100326"));
    }
}
