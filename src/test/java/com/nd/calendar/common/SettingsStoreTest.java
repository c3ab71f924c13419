/*
 * Checks that SettingsStore writes land in the calendarSet shared preferences file. A string and
 * an int are put, then the static singleton is cleared by reflection. A fresh instance must then
 * read both back, and a direct preferences read must see the same int.
 */
package com.nd.calendar.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void valueSurvivesARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // instance is a private static field. Setting it to null makes the next getInstance build
        // a store for this test's application.
        Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // a store left by an earlier test holds that test's application
        instance.set(null, null);
        SettingsStore.getInstance(context).putString("install_date", "2026-12-14");
        SettingsStore.getInstance(context).putInt("Begin", 3);

        // a new process starts with no store in memory
        instance.set(null, null);

        // This getInstance builds a new store, so the values can only come from the preferences
        // file, not from memory.
        SettingsStore store = SettingsStore.getInstance(context);
        assertEquals("2026-12-14", store.getString("install_date", ""));
        assertEquals(3, store.getInt("Begin", 0));
        // screens read the same file directly
        assertEquals(3, context.getSharedPreferences("calendarSet", Context.MODE_PRIVATE).getInt("Begin", 0));
    }
}
