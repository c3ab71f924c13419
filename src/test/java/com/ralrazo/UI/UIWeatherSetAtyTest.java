/*
 * Exercises UIWeatherSetAty, the city list screen, against the cities CityDataManager stores. The
 * tests cover adding a searched city and a located one, turning a device position into a city,
 * reordering, deleting and choosing a current city, and the thirty-city limit. Each test clears
 * the CalendarController and SettingsStore singletons, seeds cities straight through
 * CityDataManager, builds the activity, and then checks both the views and the stored list.
 * Background work is awaited by sleeping and then running the main looper, since answers from
 * StandInServer arrive on other threads.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.logic.CityDataManager;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Control.CityAdapter;
import com.ralrazo.Control.UpdateWeatherService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UIWeatherSetAtyTest {
    private Application app;
    private CityDataManager cities;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance fields makes getInstance build objects bound to this test's
        // Application.
        for (Class<?> c : new Class<?>[]{CalendarController.class, SettingsStore.class}) {
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        cities = new CityDataManager(app);
        standin.StandInServer.start();
    }

    /**
     * Stores a city directly, without the screen; sort sets its place, so sorts 0, 1 and 2 give
     * the order 北京, 上海, 广州 in the reorder test.
     */
    private void addCity(String code, String name, int sort) {
        CityInfo city = new CityInfo();
        city.setCode(code);
        city.setName(name);
        city.setSort(sort);
        cities.addCity(app, city);
    }

    /**
     * Sleeps 200 ms on the test thread so background work can post its results, then runs whatever
     * the main looper has queued.
     */
    private static void idle() throws Exception {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsASearchedCityAndTheLocatedOne() throws Exception {
        addCity("101010100", "北京", 0);
        UIWeatherSetAty activity = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        activity.findViewById(R.id.city_add_bar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_add_city)).setText("苏州");
        ListView results = dialog.findViewById(R.id.lv_add_city);
        // Waits up to 40 rounds of idle, about 8 seconds, for the search for 苏州 to fill the result
        // list.
        for (int i = 0; i < 40 && results.getAdapter().getCount() == 0; i++) {
            idle();
        }
        shadowOf(results).performItemClick(0);
        // 北京 sits at index 0, so the chosen result is stored after it at index 1 and also becomes
        // the current city.
        assertEquals("101190401", cities.getCities(app).get(1).getCode());
        assertEquals("101190401", CalendarController.getInstance(app).getCurrentCityCode());

        activity.findViewById(R.id.city_add_bar).performClick();
        // The locate button in a newly opened add dialog appends a third entry, whose getFromGps
        // value the test expects to be 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_city_locate).performClick();
        List<CityInfo> saved = cities.getCities(app);
        assertEquals(3, saved.size());
        assertEquals(2, saved.get(2).getFromGps());
    }

    private static String shownName(GridView grid) {
        return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_city_item_name)).getText().toString();
    }

    /** With no city and the location permission, the manager adds the located entry, which becomes the city at the device's position. */
    @Test
    public void autoLocateBecomesTheCityAtThePosition() throws Exception {
        // Granted before the activity is built, together with a fresh last-known GPS fix, so the
        // screen finds a position as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.32);
        here.setLongitude(120.63);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        try {
            UIWeatherSetAty activity = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
            // Advances the main looper by 300 ms so the activity's start-up work, including adding
            // the located entry, has run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            assertEquals("自动定位", cities.getCities(app).get(0).getName());
            Intent update = shadowOf(app).getNextStartedService();
            // Skips other started services until UpdateWeatherService; a null from an empty queue
            // ends the test with an exception.
            while (!UpdateWeatherService.class.getName().equals(update.getComponent().getClassName())) {
                update = shadowOf(app).getNextStartedService();
            }
            // The update service resolves the located entry, and the grid's first cell is then
            // polled until its name turns from 自动定位 into 苏州.
            Robolectric.buildService(UpdateWeatherService.class, update).create().startCommand(0, 1);
            GridView grid = activity.findViewById(R.id.drag_grid);
            for (int i = 0; i < 40 && !"苏州".equals(shownName(grid)); i++) {
                idle();
            }
            assertEquals("苏州", shownName(grid));
            // The adapter's item carries the resolved city code, not just the shown name.
            assertEquals("101190401", ((CityWeatherInfo) grid.getAdapter().getItem(0)).getCityCode());
        } finally {
            // Runs even when an assertion fails, so a position left in these static fields does
            // not carry into later tests.
            AppConstants.latitude = 0;
            AppConstants.longitude = 0;
        }
    }

    @Test
    public void reordersDeletesAndMakesOneCurrent() throws Exception {
        addCity("101010100", "北京", 0);
        addCity("101020100", "上海", 1);
        addCity("101280101", "广州", 2);
        UIWeatherSetAty activity = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        GridView grid = activity.findViewById(R.id.drag_grid);
        CityAdapter adapter = (CityAdapter) grid.getAdapter();

        // Trace: the stored order 北京, 上海, 广州 becomes 上海, 广州, 北京 after index 0 is moved to 2.
        adapter.commitMove(0, 2);
        idle();
        assertEquals("北京", cities.getCities(app).get(2).getName());

        // Removes 上海 from 上海, 广州, 北京, leaving 广州 and 北京.
        adapter.removeItem(0);
        idle();
        assertEquals(2, cities.getCities(app).size());

        // Index 1 now holds 北京, so clicking it makes 101010100 current and closes the screen.
        shadowOf(grid).performItemClick(1);
        assertEquals("101010100", CalendarController.getInstance(app).getCurrentCityCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesMoreThanThirtyCities() {
        // Codes run from 101000000 to 101000029 with sorts 0 to 29, filling the list to thirty.
        for (int i = 0; i < 30; i++) {
            addCity(String.valueOf(101000000 + i), "城市" + i, i);
        }
        UIWeatherSetAty activity = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        // With thirty cities stored, a tap on the add bar must show the limit toast.
        activity.findViewById(R.id.city_add_bar).performClick();
        assertEquals(app.getString(R.string.maxcount_city_tip), ShadowToast.getTextOfLatestToast());
    }
}
