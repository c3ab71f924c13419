/*
 * Checks UIMainActivity's tabs. Shadows from tools.RealTabHost give TabHost its real behaviour, so
 * each tab's content is an embedded activity held by the LocalActivityManager. The tests click
 * each tab button, start the screen with each handled action, press back twice to leave, send a
 * new intent to a running screen, and wait for the update dialog built from the server's version
 * reply. setUp resets the singletons and the native library path left by earlier tests. start
 * builds the screen and then drains the main looper, so posted tab work is done before any check.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.nd.calendar.common.SettingsStore;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.information.SohuInformationActivity;
import com.ralrazo.UI.more.UILiveActivity;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.scenelib.activity.SceneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tools.RealTabHost;

/** The tabs' screens are the activities that the real TabHost starts (see tools.RealTabHost). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MainTabsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any UIMainActivity build.
        RealTabHost.allowChildActivities();
        // the settings store keeps the settings of the app of an earlier test
        java.lang.reflect.Field field = SettingsStore.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // the information tab's plugin host (a singleton, made for the app of an earlier test) reads the app's
        // native library folder, which Android sets on install and Robolectric leaves unset
        SHPluginMananger.mananger = null;
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "lib").getPath();
    }

    private static UIMainActivity start(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIMainActivity.class);
        intent.setAction(action);
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, intent).setup().get();
        // setup runs create, start and resume. Idling afterwards runs the work those callbacks
        // posted.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The activity of the current tab, whose window the tab shows. */
    private static Activity currentScreen(UIMainActivity main) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // The current tab's tag is the key under which LocalActivityManager holds that tab's
        // activity.
        Activity screen = main.getLocalActivityManager().getActivity(tabs.getCurrentTabTag());
        // assertSame checks that the tab shows this activity's own decor view, not some other
        // view.
        assertSame(screen.getWindow().getDecorView(), tabs.getCurrentView());
        return screen;
    }

    @Test
    public void eachTabButtonOpensItsScreen() {
        UIMainActivity main = start(null);
        // buttons and screens are parallel arrays: the button at index i must bring up the screen
        // at index i. For example, flScene leads to SohuInformationActivity and flMore to
        // UILiveActivity.
        int[] buttons = {R.id.flHuangli, R.id.flCircle, R.id.flScene, R.id.flMore, R.id.flWeather};
        Class<?>[] screens = {UICalendarHuLiInfoAty.class, UICircleActivity.class, SohuInformationActivity.class,
                UILiveActivity.class, UIWeatherHomeAty.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each click's tab switch is posted, so the looper is drained before the current
            // screen is read.
            ShadowLooper.idleMainLooper();
            assertEquals(screens[i], currentScreen(main).getClass());
        }
    }

    @Test
    public void secondBackPressExits() {
        UIMainActivity main = start(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press must not finish the activity. The second, sent right after it,
        // must.
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void intentActionsOpenTheirTabs() {
        // Each row pairs an intent action with the tab screen it must select. show_notify_city#11
        // lands on the weather tab, as show_weather does.
        Object[][] table = {
                {"show_weather", UIWeatherHomeAty.class},
                {"show_huli", UICalendarHuLiInfoAty.class},
                {"show_circle", UICircleActivity.class},
                {"show_more", UILiveActivity.class},
                {"show_information", SohuInformationActivity.class},
                {"show_notify_city#11", UIWeatherHomeAty.class}};
        for (Object[] row : table) {
            // A new main screen is built for each row, and the action string is the failure
            // message.
            assertEquals((String) row[0], row[1], currentScreen(start((String) row[0])).getClass());
        }

        // the running main screen handles a new intent's action once: one scene screen
        ActivityController<UIMainActivity> running = Robolectric.buildActivity(UIMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UIMainActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        // The empty loop drains the starts recorded during setup, so only those caused by the new
        // intent are counted below.
        while (shadowOf(running.get()).getNextStartedActivity() != null) {
            // the screens of the start
        }
        // The new intent is delivered between pause and resume, as Android does, with the submit
        // extra set to false.
        running.pause().newIntent(new Intent("show_more").putExtra("submit", false)).resume();
        ShadowLooper.idleMainLooper();
        int scenes = 0;
        // Only started intents whose explicit component is SceneActivity are counted. Exactly one
        // means the action was acted on a single time.
        for (Intent next; (next = shadowOf(running.get()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && SceneActivity.class.getName().equals(next.getComponent().getClassName())) {
                scenes++;
            }
        }
        assertEquals(1, scenes);
    }

    @Test
    public void updateCheckShowsTheServersNewerVersion() throws Exception {
        standin.StandInServer.start();
        start(null);
        // a second after the window is attached, a thread asks the server (act=100) for the newest version
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        String title = "";
        // The loop polls up to 100 times at 50 ms, about five seconds, because the reply comes
        // from the server. The title stays empty until the latest dialog is an AlertDialog.
        for (int i = 0; i < 100 && !title.startsWith("发现新版本 "); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            title = dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getTitle()) : "";
        }
        assertTrue(title, title.startsWith("发现新版本 "));
        // The version is read from the title after the fixed prefix, so the test does not depend
        // on which version the server sends.
        String version = title.substring("发现新版本 ".length());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message must repeat the same version, followed by the fixed update notes.
        assertEquals("版本 " + version + " 更新内容：修复已知问题", shadowOf(dialog).getMessage().toString());
    }
}
