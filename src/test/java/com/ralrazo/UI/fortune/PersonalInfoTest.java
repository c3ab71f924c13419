/*
 * Robolectric test of the personal-info screen. It fills in name, sex and birth date, saves, and
 * checks that a newly opened screen shows the saved values. It also checks that the astro widget's
 * fortune line ends up with the stars the fortune server returns for the saved profile. Singletons
 * are reset before each test, option popups are driven through pick, and each wait polls while
 * idling the main looper. The expected stars are fetched by posting the same profile fields
 * straight to TodayFortuneRequest.URL.
 */
package com.ralrazo.UI.fortune;

import static com.ralrazo.UI.weather.UIWeatherHomeAtyTest.addCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.calendar.data.PeopleInfoManager;
import com.nd.calendar.logic.WeatherResolver;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetsTest;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x2;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.ProviderUpdates.class)
public class PersonalInfoTest {

    /** The app's singletons keep the context of an earlier test's application. */
    @Before
    public void freshSingletons() throws Exception {
        // Setting each class's static instance field to null through reflection makes the next
        // getInstance build a new instance with this test's application.
        for (Class<?> c : new Class<?>[]{CalendarController.class, com.nd.calendar.common.SettingsStore.class}) {
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static UIPersonalInfoAty start() {
        // Idling the main looper after setup lets posted loading work fill the fields before any
        // assertion reads them.
        UIPersonalInfoAty a = Robolectric.buildActivity(UIPersonalInfoAty.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Chooses the item of the open option popup (-1: keeps the chosen one), then taps 确定. */
    private static void pick(int item) {
        // pick expects the popup content to hold the option list as child 0 and the confirm button
        // as child 1.
        ViewGroup content = (ViewGroup) popup().getContentView();
        if (item >= 0) {
            ((ViewGroup) content.getChildAt(0)).getChildAt(item).performClick();
        }
        content.getChildAt(1).performClick();
    }

    private static String text(UIPersonalInfoAty a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // Returns an empty string when the widget has no view yet or lacks the field, so the
        // polling loop keeps waiting instead of throwing.
        TextView text = view == null ? null : (TextView) view.findViewById(id);
        return text == null ? "" : text.getText().toString();
    }

    /** The widget's stars for a level, as the fortune line shows them. */
    private static String stars(int level) {
        // Level 3 gives the first three of the five stars; a level outside 0 to 5 throws
        // StringIndexOutOfBoundsException.
        return "★★★★★".substring(0, level);
    }

    /** The stand-in fortune server's basic stars for a person's values: {job, love, whole}. */
    private static int[] serversStars(PeopleInfo people) throws Exception {
        // The body mirrors the profile: the birthday zero-padded as year-month-day, and marital
        // status and occupation sent as labels looked up by index in MARITAL_ARRAY and
        // OCCUPATION_ARRAY.
        JSONObject personal = new JSONObject().put("name", people.sPersonName)
                .put("birthday", String.format("%04d-%02d-%02d", people.iYear, people.iMonth, people.iDay))
                .put("hour", people.iHour).put("sex", people.sSex)
                .put("love", PeopleInfo.MARITAL_ARRAY[people.marital]).put("job", PeopleInfo.OCCUPATION_ARRAY[people.occupation]);
        HttpURLConnection post = (HttpURLConnection) new URL(TodayFortuneRequest.URL).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(new JSONObject().put("personal", personal).toString().getBytes("UTF-8"));
        JSONObject basic = new JSONObject(new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("result").getJSONObject("basic");
        // The order is job, love, whole, matching the 工作, 感情 and 人际 parts of the expected line.
        return new int[]{basic.getInt("jobStar"), basic.getInt("loveStar"), basic.getInt("wholeStar")};
    }

    /** Waits for the widget's fortune line to show the server's stars for the saved profile. */
    private static void assertWidgetShowsServersStars(ShadowAppWidgetManager widgets, int widget) throws Exception {
        // A uid of 0 is read as no login, and the profile is then looked up under -1.
        long uid = LoginHelper.getUid() == 0 ? -1 : LoginHelper.getUid();
        int[] expected = serversStars(new PeopleInfoManager(RuntimeEnvironment.getApplication()).getPeopleInfo(uid));
        String line = "今日运势：工作" + stars(expected[0]) + " 感情" + stars(expected[1]) + " 人际" + stars(expected[2]);
        String shown = "";
        // Polls up to 200 times at 25 ms, about five seconds, re-reading txt_ys after idling the
        // main looper each time.
        for (int i = 0; i < 200 && !line.equals(shown); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            shown = text(widgets.getViewFor(widget), R.id.txt_ys);
        }
        assertEquals(line, shown);
    }

    @Test
    public void profileSavesNameSexAndBirthDateAndShowsThemAgain() throws Exception {
        standin.StandInServer.start();
        // the astro widget is on the home screen, drawing with its city's weather
        Application app = RuntimeEnvironment.getApplication();
        CityInfo city = addCity("101010100", "北京");
        WeatherResolver.saveWeather(app, city.getId(), "{\"now\":{\"weather\":\"晴\",\"code\":0,\"temp\":\"12\"}}");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidgets returns the new widget ids, and the single one is kept so its views can be
        // read.
        int widget = widgets.createWidgets(AstroWidgetProvider_4x2.class, R.layout.widget_astro_4x2, 1)[0];
        UIPersonalInfoAty a = start();
        ((EditText) a.findViewById(R.id.personal_name_edit)).setText("王小明");
        a.findViewById(R.id.personal_sex_ll).performClick();
        pick(1); // 女，确定
        assertEquals("女", text(a, R.id.personal_sex_state));
        // confirming the item already chosen keeps it, for sex and hyphenation alike
        a.findViewById(R.id.personal_sex_ll).performClick();
        pick(-1);
        assertEquals("女", text(a, R.id.personal_sex_state));
        // The current hyphenation label is read first, so the check does not depend on its default
        // value.
        String hyphenated = text(a, R.id.personal_hyphenated_state);
        a.findViewById(R.id.personal_hyphenated_ll).performClick();
        pick(-1);
        assertEquals(hyphenated, text(a, R.id.personal_hyphenated_state));
        a.findViewById(R.id.personal_birthday_ll).performClick();
        PopupWindow date = popup();
        ((DatePicker) date.getContentView().findViewById(R.id.date_picker)).updateDate(1990, 4, 15);
        date.getContentView().findViewById(R.id.setdateId).performClick();
        a.findViewById(R.id.btn_finish).performClick();
        // Saving closes the screen, as isFinishing confirms.
        assertTrue(a.isFinishing());

        // the fortune server's answer for the saved profile reaches the widget without another update
        assertWidgetShowsServersStars(widgets, widget);

        // A new activity instance reads the saved profile back.
        UIPersonalInfoAty again = start();
        assertEquals("王小明", text(again, R.id.personal_name_edit));
        assertEquals("女", text(again, R.id.personal_sex_state));
        assertEquals("1990-05-15", text(again, R.id.personal_birthday_state));

        // a rename sends its request with the old values; the widget gets the new person's stars
        ((EditText) again.findViewById(R.id.personal_name_edit)).setText("李小红");
        again.findViewById(R.id.btn_finish).performClick();
        // The expected stars are fetched again for the renamed profile, because the name is part
        // of the request.
        assertWidgetShowsServersStars(widgets, widget);
    }
}
