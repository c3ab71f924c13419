/*
 * Drives the almanac tab and the screens it opens under Robolectric, checking the month grid, the
 * lunar and almanac fields, month paging, the full almanac screen and task entry. Every activity
 * is built through start, which runs setup and then drains the main looper so posted work is done
 * before any assertion. Day cells are found by their date tag through cell, and other text through
 * text. Screens are chained by reading the Intent the previous one started and building the next
 * activity from it; results go back through receiveResult.
 */
package com.ralrazo.UI.huangli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.calendar.UICalendarTaskListAty;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlmanacTabTest {

    /**
     * Builds the activity through create, start and resume, then idles the main looper so anything
     * posted during startup has run; without the idle, views filled by posted work could still be
     * empty when asserted.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks up a day cell in the month grid by its tag, a yyyy-MM-dd string as the tests build it.
     * Returns null when no cell has that tag, so callers can test whether a date is in the shown
     * month. A cell's text is the day number, a newline, then a second label, e.g. "10\n春节" for
     * 2024-02-10.
     */
    private static String cell(Activity a, String date) {
        View v = a.findViewById(R.id.hl_month_grid).findViewWithTag(date);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    @Test
    public void monthWithLunarDatesAlmanacOtherMonthTodayAndFullAlmanac() {
        // The expected header comes from the current clock, e.g. YEAR 2024 and zero-based MONTH 2
        // give "2024年3月", so the tab must open on today when no pending date is set.
        Calendar now = Calendar.getInstance();
        String title = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        UICalendarHuLiInfoAty tab = start(UICalendarHuLiInfoAty.class, new Intent());
        assertEquals(title, text(tab, R.id.calendar_year_month));
        String today = new DateInfo(now.getTime()).getDateTime("%04d-%02d-%02d");
        assertTrue(cell(tab, today).startsWith(now.get(Calendar.DAY_OF_MONTH) + "\n"));
        assertTrue(text(tab, R.id.hl_lunar_date).startsWith("农历"));
        assertTrue(text(tab, R.id.hl_yi).startsWith("宜：") && text(tab, R.id.hl_yi).length() > 3);
        // The today button stays hidden while today's month is shown and must appear after paging
        // away.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.calendar_today).getVisibility());

        // Two forward clicks are made so the header surely differs from the starting title.
        tab.findViewById(R.id.hl_next_month).performClick();
        tab.findViewById(R.id.hl_next_month).performClick();
        assertTrue(!title.equals(text(tab, R.id.calendar_year_month)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.calendar_today).getVisibility());
        tab.findViewById(R.id.calendar_today).performClick();
        assertEquals(title, text(tab, R.id.calendar_year_month));
        assertTrue(cell(tab, today) != null);

        // Tapping the almanac area must start the full almanac screen; its intent is replayed into
        // a new activity whose header shows today in dotted form, e.g. 2024.03.08.
        tab.findViewById(R.id.hl_almanac).performClick();
        Intent full = shadowOf(tab).getNextStartedActivity();
        assertEquals(UICalendarHuLiAllAty.class.getName(), full.getComponent().getClassName());
        UICalendarHuLiAllAty all = start(UICalendarHuLiAllAty.class, full);
        assertEquals(new DateInfo(now.getTime()).getDateTime("%04d.%02d.%02d"), text(all, R.id.calendar_year_month));
    }

    @Test
    public void knownMonthShowsLunarNamesAndFestivals() {
        // setPendingDate is called before start so the tab opens on that date instead of today,
        // which makes the asserts below independent of the clock.
        UICalendarHuLiInfoAty.setPendingDate(new DateInfo(2024, 2, 10));
        UICalendarHuLiInfoAty tab = start(UICalendarHuLiInfoAty.class, new Intent());
        assertEquals("2024年2月", text(tab, R.id.calendar_year_month));
        assertEquals("10\n春节", cell(tab, "2024-02-10"));
        assertEquals("11\n初二", cell(tab, "2024-02-11"));
        assertEquals("4\n立春", cell(tab, "2024-02-04"));
        assertTrue(text(tab, R.id.hl_lunar_date).startsWith("农历正月初一"));
        assertTrue(text(tab, R.id.hl_ganzhi).startsWith("甲辰年"));
    }

    @Test
    public void taskAddedForADateShowsInTheListAndOnThatDay() {
        UICalendarHuLiInfoAty.setPendingDate(new DateInfo(2024, 3, 8));
        UICalendarHuLiInfoAty tab = start(UICalendarHuLiInfoAty.class, new Intent());
        // Editing goes through a popup: the edit button shows it, and its edit row starts the task
        // editor for the selected date.
        tab.findViewById(R.id.calendar_task_edit).performClick();
        // The popup is read from the application's shadow because it is not part of the activity's
        // view tree.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_edit_task).performClick();
        Intent edit = shadowOf(tab).getNextStartedActivity();

        UICalendarSetTaskAty set = start(UICalendarSetTaskAty.class, edit);
        assertEquals("2024-03-08", text(set, R.id.tv_task_date));
        ((EditText) set.findViewById(R.id.et_task_name)).setText("看牙医");
        set.findViewById(R.id.btn_task_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // The editor's result is handed back by hand since the two activities run separately; the
        // tab must reload its tasks on RESULT_OK for the task line and the day cell's trailing
        // bullet to appear.
        shadowOf(tab).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("• 看牙医", text(tab, R.id.hl_day_tasks));
        assertTrue(cell(tab, "2024-03-08").endsWith("•"));

        // The task list is a separate activity reading the saved task, so exactly one row,
        // formatted as date, two spaces, name, shows the save was kept.
        UICalendarTaskListAty list = start(UICalendarTaskListAty.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.lv_tasks);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("2024-03-08  看牙医", lv.getAdapter().getItem(0));
    }
}
