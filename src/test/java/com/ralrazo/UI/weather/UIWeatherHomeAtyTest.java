package com.ralrazo.UI.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.logic.CityDataManager;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWeatherSetAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIWeatherHomeAtyTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{CalendarController.class, SettingsStore.class, WeatherManager.class}) {
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        standin.StandInServer.start();
        SettingsStore.getInstance(app).putBoolean("first_to_weather", false);
    }

    private void addCity(String code, String name) {
        CityInfo city = new CityInfo();
        city.setCode(code);
        city.setName(name);
        new CityDataManager(app).addCity(app, city);
    }

    private static void waitFor(View view, int id) throws Exception {
        for (int i = 0; i < 100 && ((LinearLayout) view.findViewById(id)).getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void withoutCitiesShowsEmptyStateWhoseButtonOpensTheCityManager() {
        UIWeatherHomeAty activity = Robolectric.buildActivity(UIWeatherHomeAty.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(app.getString(R.string.add_city_tip), ((TextView) activity.findViewById(R.id.error_tip)).getText().toString());
        activity.findViewById(R.id.add_city_btn).performClick();
        assertEquals(UIWeatherSetAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
