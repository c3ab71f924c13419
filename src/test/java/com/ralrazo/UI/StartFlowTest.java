package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private static void setStoredVersion(int version) {
        com.nd.calendar.common.SettingsStore store =
                com.nd.calendar.common.SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        store.putInt("version", version);
        store.commit();
    }

    @Test
    public void splashLeadsToMainScreenWithWeatherTab() {
        setStoredVersion(0);
        UIWelcome welcome = Robolectric.buildActivity(UIWelcome.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(UIMainActivity.class.getName(), next.getComponent().getClassName());

        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(UIMainActivity.TAB_WEATHER, ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void newVersionShowsGuideFirst() {
        setStoredVersion(-1);
        AppConfig.GetInstance().SHOW_VERSION_GUIDE = true; // as the assets' appConfig sets it
        UIWelcome welcome = Robolectric.buildActivity(UIWelcome.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(UINewGuide.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
