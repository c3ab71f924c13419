/*
 * Exercises the weather alarm screens end to end. UIAlarmListAty adds, edits, switches off and
 * deletes an alarm through UIAlarmSetAty. Each change is checked in the list, which reloads on
 * pause and resume, and in the shadow AlarmManager. The second test saves a city with fetched
 * weather and schedules a one-off alarm. It then fires the alarm's PendingIntent and checks that
 * the receiver speaks the weather through TextToSpeech and switches the alarm off. Both tests rely
 * on CalendarController and SettingsStore being rebuilt for each test's application.
 */
package com.ralrazo.UI.Alarm;

import static com.ralrazo.UI.weather.UIWeatherHomeAtyTest.addCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeatherAlarmTest {

    /** The app's singletons keep the context of an earlier test's application. */
    @Before
    public void freshSingletons() throws Exception {
        // Both classes keep a private static instance. Clearing it makes the next getInstance
        // build one for the current application.
        for (Class<?> c : new Class<?>[]{CalendarController.class, com.nd.calendar.common.SettingsStore.class}) {
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms, so the set screen's posted setup is
        // done before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private static UIAlarmSetAty openSet(Intent intent) {
        // Robolectric records started activities instead of launching them, so the set screen is
        // built from the captured intent.
        UIAlarmSetAty set = Robolectric.buildActivity(UIAlarmSetAty.class, intent).setup().get();
        idle();
        return set;
    }

    private static void setTime(UIAlarmSetAty set, int hour, int minute) {
        // The time picker is the first child of setting_alarm_time_ll. setHour and setMinute are
        // the API 23 setters.
        TimePicker picker = (TimePicker) ((ViewGroup) set.findViewById(R.id.setting_alarm_time_ll)).getChildAt(0);
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    private static View row(ListView list, int i) {
        // measure(0, 0) measures with UNSPECIFIED specs, and layout gives the list a size so it
        // creates child rows. Without this, getChildAt would have no rows to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.getChildAt(i);
    }

    /**
     * Robolectric's shadow of this service records alarms rather than scheduling them, so
     * getNextScheduledAlarm shows what the app set.
     */
    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void alarmIsAddedEditedListedSwitchedOffAndDeleted() {
        ActivityController<UIAlarmListAty> controller = Robolectric.buildActivity(UIAlarmListAty.class).setup();
        UIAlarmListAty list = controller.get();
        ListView lv = (ListView) list.findViewById(R.id.lv_alarms);
        // The list must start empty, which holds only while no alarm has been saved in this test's
        // data.
        assertEquals(0, lv.getAdapter().getCount());

        list.findViewById(R.id.btn_alarm_add).performClick();
        UIAlarmSetAty set = openSet(shadowOf(list).getNextStartedActivity());
        setTime(set, 7, 5);
        set.findViewById(R.id.setting_alarm_btn_finish).performClick();
        assertTrue(set.isFinishing());
        // Saving must schedule an alarm with the system at once.
        assertTrue(shadowOf(alarms()).getNextScheduledAlarm() != null);

        // The list reloads its data on resume, so pause then resume acts like returning from the
        // set screen.
        controller.pause().resume();
        assertEquals(1, lv.getAdapter().getCount());
        // Worked example: 7 and 5 show as 07:05, zero-padded, then two spaces, then the checked
        // days. The default days read 一二三四五.
        assertEquals("07:05  一二三四五", ((TextView) row(lv, 0).findViewById(R.id.tv_alarm_time)).getText().toString());

        // Clicking a row's time opens the set screen for that alarm rather than a new one.
        row(lv, 0).findViewById(R.id.tv_alarm_time).performClick();
        set = openSet(shadowOf(list).getNextStartedActivity());
        setTime(set, 6, 30);
        ((CheckBox) set.findViewById(R.id.weekCheckBox6)).setChecked(true);
        set.findViewById(R.id.setting_alarm_btn_finish).performClick();
        controller.pause().resume();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("06:30  一二三四五六", ((TextView) row(lv, 0).findViewById(R.id.tv_alarm_time)).getText().toString());

        ((CheckBox) row(lv, 0).findViewById(R.id.cb_alarm_on)).setChecked(false);
        // Unchecking the row's switch cancels the scheduled alarm at once, before any reload.
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
        controller.pause().resume();
        // The off state survives a reload, so it was saved, not just shown.
        assertTrue(!((CheckBox) row(lv, 0).findViewById(R.id.cb_alarm_on)).isChecked());

        row(lv, 0).findViewById(R.id.tv_alarm_time).performClick();
        set = openSet(shadowOf(list).getNextStartedActivity());
        // Delete removes the alarm, so the list is empty after the reload.
        set.findViewById(R.id.btnDelete).performClick();
        controller.pause().resume();
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void dueAlarmFiresItsReceiverWhichSpeaksTheWeather() throws Exception {
        standin.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // addCity, from UIWeatherHomeAtyTest, saves the city. The controller is then told its list
        // changed, and the city is made current, so the fetch and the spoken text use it.
        CityInfo city = addCity("101190401", "苏州");
        CalendarController controller = CalendarController.getInstance(app);
        controller.setCityListChanged(app, true);
        controller.setCurrentCityCode("101190401");
        // The fetch must succeed before the alarm is set, so there is weather data to speak.
        assertTrue(controller.getResolver().fetchWeather(app, city.getId(), new CityWeatherJson()));

        // The isnew extra opens the set screen for a new alarm, not for an existing one.
        Intent add = new Intent(app, UIAlarmSetAty.class).putExtra("isnew", true);
        UIAlarmSetAty set = openSet(add);
        // Clearing all five weekday boxes leaves no repeat day, which makes this a one-off alarm.
        for (int id : new int[]{R.id.weekCheckBox1, R.id.weekCheckBox2, R.id.weekCheckBox3, R.id.weekCheckBox4,
                R.id.weekCheckBox5}) {
            ((CheckBox) set.findViewById(id)).setChecked(false);
        }
        set.findViewById(R.id.setting_alarm_btn_finish).performClick();

        ShadowAlarmManager.ScheduledAlarm due = shadowOf(alarms()).getNextScheduledAlarm();
        // Sending the PendingIntent delivers its broadcast. Idling the looper then runs the
        // receiver.
        due.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // the speech engine, once bound, reports that it is ready
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init listener is called by hand with SUCCESS, and the spoken text is checked only
        // after this call.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String spoken = tts.getLastSpokenText();
        // The spoken text is the failure message, so a mismatch shows what was said.
        assertTrue(spoken, spoken.startsWith("今天是") && spoken.contains("苏州现在"));
        // 只响一次的闹钟响过就关了
        java.util.List<com.ralrazo.CommData.AlarmInfo> list = new java.util.ArrayList<>();
        controller.getAlarmData().getAlarms(list);
        // getIsWorking is a string flag, and "0" marks the alarm as off after it has rung.
        assertEquals("0", list.get(0).getIsWorking());
    }
}
