/*
 * Checks that the information activity loads its news plugin, fills a list with a channel's items,
 * switches channel when a channel label is tapped, and hides or shows its news on a broadcast.
 * setUp prepares shared state before the test: StandInServer started, the app context field set, a
 * native library folder, granted permissions and a cleared plugin manager so the plugin loads
 * afresh. Asynchronous work is awaited with waitFor, and views are found by walking the decor view
 * tree with findText and findList.
 */
package com.ralrazo.UI.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.android.plugin.internal.SHPluginMananger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SohuInformationTest {

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        com.ralrazo.UI.CalendarApp.appContext = RuntimeEnvironment.getApplication();
        Application app = RuntimeEnvironment.getApplication();
        // The application info gets a native library directory under the files folder, so code
        // that reads nativeLibraryDir gets a usable path.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Clearing the static manager makes sharedInstance build a new one, so no plugin state
        // carries over from an earlier test.
        SHPluginMananger.mananger = null;
    }

    /**
     * Polls at most 200 rounds: each advances the main looper by 50 ms of looper time, checks the
     * condition, then sleeps 20 ms of real time so background threads can progress. That is about
     * 10 s of looper time before it fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first search for the first shown TextView whose text contains the string. Because it
     * matches substrings, a search for "要闻" also matches "要闻 第1条", and the first match in tree
     * order wins. Returns null when nothing shown matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The information tab loads the Sohu plugin, shows channel 1's news and the channel tapped, and hides and shows with the tab. */
    @Test
    public void tabShowsNewsChannelAndHidesWithTab() throws Exception {
        ActivityController<SohuInformationActivity> controller =
                Robolectric.buildActivity(SohuInformationActivity.class).setup();
        SohuInformationActivity activity = controller.get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "要闻 第1条") != null);

        ListView list = findList(root);
        // Header and footer views are taken out of the adapter count so only the 20 news rows are
        // counted.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Another channel of the channel bar shows that channel's own news.
        findText(root, "体育").performClick();
        waitFor(() -> findText(root, "体育 第1条") != null);
        // After the switch, the first channel's item must be gone, not only the new one present.
        assertNull(findText(root, "要闻 第1条"));
        findText(root, "要闻").performClick();
        waitFor(() -> findText(root, "要闻 第1条") != null);

        // The config broadcast with the hide extra set to true must take the news out of view; the
        // same broadcast with false brings it back.
        activity.sendBroadcast(new Intent("action.sohuinformation.config").putExtra("action.sohuinformation.hide", true));
        waitFor(() -> findText(root, "要闻 第1条") == null);

        activity.sendBroadcast(new Intent("action.sohuinformation.config").putExtra("action.sohuinformation.hide", false));
        waitFor(() -> findText(root, "要闻 第1条") != null);
        assertTrue(SHPluginMananger.sharedInstance(activity).isPluginLoaded("com.sohu.newsclient.lite.channel"));
        // The controller is taken through pause, stop and destroy so the activity ends its
        // lifecycle within the test.
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first ListView in depth-first order, or null; the test relies on the news list
     * being the first list in the tree.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
