/*
 * Test helpers for KingAppTest. freshInstall starts the local server and nulls the app's static
 * singletons so each test begins like a first launch, and until polls a condition while idling the
 * main looper. follow turns an activity start the app recorded into a running activity, and text,
 * texts and clickRow read and drive views.
 */
package com.king.ec.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared by the King tests: a fresh install, waiting on the stand-in server, following started screens. */
final class Waits {

    /**
     * Never instantiated; every member is static.
     */
    private Waits() {
    }

    /**
     * A new process: Robolectric keeps static fields between tests, so the program's singletons
     * (which hold the previous test's database, preferences and subscribers) are dropped.
     */
    static void freshInstall() throws Exception {
        startServer();
        // Each pair names a class and its static singleton field; the class is loaded by name, so
        // a renamed field fails the test at once with the reflection exception.
        clear("com.king.ec.weather.db.CityController", "dbController");
        clear("com.king.ec.weather.db.ProvinceController", "dbController");
        clear("com.king.ec.weather.ad.util.SharedPreUtils", "sInstance");
        clear("com.king.ec.weather.http.RequestManager", "sInstance");
        // EventBus.getDefault builds its instance lazily, so after this the next call gives a new
        // bus without the subscribers of earlier tests.
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
    }

    /** Another process may hold port 80 for a moment. */
    private static void startServer() throws Exception {
        // Up to 30 attempts one second apart, about half a minute, before the BindException is
        // rethrown; any other exception fails at once.
        for (int attempt = 1; ; attempt++) {
            try {
                standin.StandInServer.start();
                return;
            } catch (java.net.BindException busy) {
                if (attempt == 30) {
                    throw busy;
                }
                Thread.sleep(1000);
            }
        }
    }

    private static void clear(String type, String name) throws Exception {
        // getDeclaredField finds private fields too, setAccessible lifts the access check, and set
        // with a null target works only because the field is static.
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Idles the main looper until the answers from the server have made the condition true. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // Holds the latest exception the condition threw, so a timeout shows why it was still
        // failing.
        RuntimeException last = null;
        // Polls for up to 15 seconds with 50 ms sleeps between rounds, so about 300 checks at
        // most.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Runs what has been posted to the main looper so far, so results handed to the main
            // thread are visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                last = notYet;
            }
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /** Builds the activity that the program last started, with the intent it started it with. */
    static <T extends Activity> T follow(Class<T> type) {
        // Takes the next recorded start off Robolectric's list, so each start can be followed only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        // Fails if the app started some other activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the same intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible text views under view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped with its whole subtree, so only text a user could see
        // is reported; a null view gives nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Depth-first with the parent before its children, each text followed by a newline.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String text(View root, int id) {
        // Throws when id is absent or not a TextView; inside until that counts as not ready.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the row of the list that shows name, as a finger on that row would. */
    static void clickRow(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row is built for each position rather than taken from the screen, so rows
            // scrolled out of sight are found too.
            View row = adapter.getView(i, null, list);
            // Substring match on the first row that contains name, so 杭州 also matches a row
            // reading 杭州市.
            if (texts(row).contains(name)) {
                // Calls the list's item click listener with that row's position and id.
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        fail("no row " + name);
    }
}
