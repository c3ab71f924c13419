/*
 * Robolectric tests for the notification-bar weather. The first test stores a city, fetches its
 * weather through the controller's resolver, and opens the setting screen. It then checks that a
 * notification is posted whose title holds the city and a temperature. Tapping the setting row
 * must cancel that notification and store false under show_notity_weather. The second test moves
 * the weather home's pager to the second city, destroys that screen, and checks that a widget
 * refresh still posts the notification for that city. Both tests start the server from
 * StandInServer.start() before any weather is fetched.
 */
package com.ralrazo.UI.setting;

import static com.ralrazo.UI.weather.UIWeatherHomeAtyTest.addCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.UI.baidu.push.PushUtils;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.Widget.WidgetHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UISettingNotifyBarWeatherTest {

    /** The app's singletons keep the context of an earlier test's application. */
    @Before
    public void freshSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{CalendarController.class, com.nd.calendar.common.SettingsStore.class}) {
            // Each listed class must declare a static field named instance, or getDeclaredField
            // throws and every test here fails in setup. Because the field is static, null is both
            // the target and the new value.
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void showsWeatherInNotificationAndRemovesItWhenTurnedOff() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PushUtils.setBound(app, true);
        CityInfo city = addCity("101190401", "苏州");
        CalendarController controller = CalendarController.getInstance(app);
        // Marking the city list as changed and naming the current code is what lets the title
        // checked below start with 苏州.
        controller.setCityListChanged(app, true);
        controller.setCurrentCityCode("101190401");
        // The fetch must succeed before the screen starts, because the title asserted below needs
        // a temperature ending in ℃.
        assertTrue(controller.getResolver().fetchWeather(app, city.getId(), new CityWeatherJson()));

        UISettingNotifyBarWeather activity = Robolectric.buildActivity(UISettingNotifyBarWeather.class).setup().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification gives the notification posted under NOTIFY_ID, or null when none is
        // posted, and the assertNull below relies on that null.
        Notification shown = shadowOf(nm).getNotification(NotifyBarWeather.NOTIFY_ID);
        String title = shadowOf(shown).getContentTitle().toString();
        // The title is passed as the failure message, so a failure shows what was actually posted.
        // For example, 苏州 followed by a space and 12℃ passes.
        assertTrue(title, title.startsWith("苏州 ") && title.endsWith("℃"));

        // One click both cancels the notification and writes the preference. The default true
        // given to getBoolean makes the last check fail if the key was never written.
        activity.findViewById(R.id.setting_notify_weather_layout).performClick();
        assertNull(shadowOf(nm).getNotification(NotifyBarWeather.NOTIFY_ID));
        assertEquals(false, com.nd.calendar.common.SettingsStore.getInstance(app).getBoolean("show_notity_weather", true));
    }

    @Test
    public void widgetRefreshAfterTheWeatherHomeClosesKeepsTheNotification() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        addCity("101010100", "北京");
        addCity("101190401", "苏州");
        ActivityController<UIWeatherHomeAty> home = Robolectric.buildActivity(UIWeatherHomeAty.class).setup();
        // Page 1 is 苏州, because it was added second.
        home.get().cityPager.setCurrentItem(1, false); // the second city becomes the current one
        // Idling runs the page-change work before the screen is destroyed, so the switch to 苏州 has
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is gone before the widget refresh, so the chosen city has to outlive the
        // home screen.
        home.destroy();
        WidgetHelper.updateWidgets(app);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotifyBarWeather.NOTIFY_ID);
        String title = shadowOf(shown).getContentTitle().toString();
        assertTrue(title, title.startsWith("苏州"));
    }
}
