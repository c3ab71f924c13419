/*
 * Drives the app's start path in Robolectric: UIWelcome is built with some starting intent, and
 * its main looper is run ahead so it starts its next screen. That intent then builds
 * UIMainActivity, whose current child activity from the real TabHost is checked. Each test enters
 * from a different place: a plain launch, a JumpUrlControl link, an astro widget tap, a weather
 * notification tap, or a first start that should show UINewGuide. setUp clears the shared
 * singletons and the running flag before every test. Most tests store version 1 before the splash
 * runs, so it takes the normal route rather than the guide.
 */
package com.ralrazo.UI;

import static com.ralrazo.UI.weather.UIWeatherHomeAtyTest.addCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nd.calendar.common.SettingsStore;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Control.DataControl;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.setting.NotifyBarWeather;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.WeatherManager;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import tools.RealTabHost;

/** The main screen's tabs are the activities that the real TabHost starts (see tools.RealTabHost). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartFlowTest {

    @Before
    public void setUp() throws Exception {
        // Done before any test builds UIMainActivity, whose tabs rely on RealTabHost to start
        // their child activities.
        RealTabHost.allowChildActivities();
        // singletons that keep the app, settings and cities of an earlier test
        for (Class<?> c : new Class<?>[]{CalendarController.class, SettingsStore.class, WeatherManager.class, DataControl.class}) {
            // Each listed class must declare a static field named exactly instance; if one does
            // not, getDeclaredField throws and every test in the class fails in setUp.
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            // The null target is allowed because the field is static, and the next getInstance
            // call then builds a new object bound to this test's Application.
            field.set(null, null);
        }
        UIMainActivity.isRun = false; // the app is closed
    }

    // Writes the stored version that the splash compares with the manifest's versionCode, where 1
    // means the same version and so no guide; commit is called so the value stands before the
    // splash is built.
    private static void setStoredVersion(int version) {
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        store.putInt("version", version);
        store.commit();
    }

    @Test
    public void splashLeadsToMainScreenWithWeatherTab() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        addCity("101190401", "苏州");
        setStoredVersion(1); // the manifest's versionCode: not a new version
        UIWelcome welcome = Robolectric.buildActivity(UIWelcome.class).setup().get();
        // Runs every main-looper task due within the next 3 seconds of looper time, so the
        // splash's delayed start of the next screen happens without a real wait.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // getNextStartedActivity removes the intent from the queue; if the splash started nothing
        // it returns null and the next line fails with a NullPointerException.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(UIMainActivity.class.getName(), next.getComponent().getClassName());

        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // With child activities allowed, the current tab is a real activity, here the weather home
        // screen showing the stored city.
        UIWeatherHomeAty weather = (UIWeatherHomeAty) main.getLocalActivityManager().getCurrentActivity();
        assertEquals("苏州", ((TextView) weather.findViewById(R.id.tv_city_name)).getText().toString());
        // the city's weather comes through the update service that the weather tab starts
        Intent update = shadowOf(app).getNextStartedService();
        // Other services may be started first, so the queue is drained until UpdateWeatherService
        // appears; an empty queue yields null and ends the test with an exception.
        while (!UpdateWeatherService.class.getName().equals(update.getComponent().getClassName())) {
            update = shadowOf(app).getNextStartedService();
        }
        // The service is built and started by hand with flags 0 and start id 1, since Robolectric
        // only records the startService call.
        Robolectric.buildService(UpdateWeatherService.class, update).create().startCommand(0, 1);
        TextView temp = (TextView) weather.cityAdapter.findItemByPosition(0).getView().findViewById(R.id.card_temp);
        // Polls up to 100 times with a 50 ms sleep, about 5 seconds, letting the service's work
        // finish and its posts run, until the card's temperature ends with the degree sign.
        for (int i = 0; i < 100 && !temp.getText().toString().endsWith("°"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message is the shown text, so a failure reports what the card showed.
        assertTrue(temp.getText().toString(), temp.getText().toString().endsWith("°"));
    }

    /** Runs the splash screen with the intent that a link or tap starts, and returns the main screen it opens. */
    private static UIMainActivity mainScreenAfterWelcome(Intent start) {
        // Guards that the caller's intent, whether from a link, a widget or a notification, really
        // targets the splash screen.
        assertEquals(UIWelcome.class.getName(), start.getComponent().getClassName());
        UIWelcome welcome = Robolectric.buildActivity(UIWelcome.class, start).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(UIMainActivity.class.getName(), next.getComponent().getClassName());
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void tabCodeWithTheAppClosedOpensThatTab() {
        setStoredVersion(1);
        // JumpUrlControl turns the link into an intent; the helper requires that it open
        // UIWelcome, and the test expects UICalendarHuLiInfoAty as the tab after the splash.
        Intent link = JumpUrlControl.getActionIntent(RuntimeEnvironment.getApplication(),
                "http://api.calendar.example/page?cAct=201");
        UIMainActivity main = mainScreenAfterWelcome(link);
        assertEquals(UICalendarHuLiInfoAty.class, main.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void linkThatNamesNoScreenLeadsToTheMainScreen() {
        setStoredVersion(1);
        // The only checks are the helper's: a link without cAct must still lead from UIWelcome to
        // UIMainActivity.
        mainScreenAfterWelcome(new Intent(RuntimeEnvironment.getApplication(), UIWelcome.class)
                .putExtra("URL", "http://api.calendar.example/page"));
    }

    @Test
    public void astroWidgetTapOpensTheFortuneOnTheAlmanacTab() {
        Application app = RuntimeEnvironment.getApplication();
        setStoredVersion(1);
        // The refresh action with ref_action 6 and hot_area set to the fortune line's id acts as a
        // tap on that line, and the provider starts an activity that the next line takes from the
        // application's queue.
        new AstroWidgetProvider_4x2().onReceive(app, new Intent("com.ralrazo.appwidget.astro.refresh")
                .putExtra("ref_action", 6).putExtra("hot_area", R.id.txt_ys));
        UIMainActivity main = mainScreenAfterWelcome(shadowOf(app).getNextStartedActivity());
        assertEquals(UICalendarHuLiInfoAty.class, main.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void weatherNotificationTapOpensTheNotifiedCity() {
        Application app = RuntimeEnvironment.getApplication();
        for (String[] each : new String[][] {{"101010100", "北京"}, {"101190401", "苏州"}}) {
            // Two cities are stored so that the notified city can differ from the first one.
            addCity(each[0], each[1]);
        }
        CalendarController.getInstance(app).setCurrentCityCode("101010100");
        NotifyBarWeather.update(app); // the notification shows the first city, then is switched to the second
        CalendarController.getInstance(app).setCurrentCityCode("101190401");
        setStoredVersion(1);
        SettingsStore.getInstance(app).putInt("Begin", 2); // without the tap's action the almanac tab would open
        // The notification read after this update is the one checked, so its tap must open the
        // city that is current at this point.
        NotifyBarWeather.update(app);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotifyBarWeather.NOTIFY_ID);
        // getSavedIntent gives the intent wrapped by the notification's PendingIntent, which is
        // then run through the splash as a tap would.
        UIMainActivity main = mainScreenAfterWelcome(shadowOf(shown.contentIntent).getSavedIntent());
        UIWeatherHomeAty weather = (UIWeatherHomeAty) main.getLocalActivityManager().getCurrentActivity();
        assertEquals("苏州", ((TextView) weather.findViewById(R.id.tv_city_name)).getText().toString());
    }

    @Test
    public void newVersionShowsGuideFirst() {
        // a first start: no version stored, the manifest's versionCode is new
        AppConfig.GetInstance().SHOW_VERSION_GUIDE = true; // as the assets' appConfig sets it
        // Nothing is stored under version here, and with SHOW_VERSION_GUIDE on the splash starts
        // UINewGuide rather than UIMainActivity.
        UIWelcome welcome = Robolectric.buildActivity(UIWelcome.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(UINewGuide.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
