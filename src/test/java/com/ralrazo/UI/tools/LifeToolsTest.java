/*
 * Robolectric tests for the almanac tools, driving each screen as a user would. A test clicks a
 * form's search button, takes the Intent the form started, and starts the result screen with that
 * Intent. It then reads the result screen's list or text views. Helpers start an activity and idle
 * the main looper, give a ListView a size, flatten a result group's text, and find a compass
 * pointer by colour in a rendered bitmap. Native graphics mode is needed for that pixel search.
 * The last test calls CalendarHelper directly for known lunar dates and solar terms.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.Ctrl.CompassView;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YiJiSearchInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.ShichenItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeToolsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The extra idle runs whatever those steps posted to the main looper, so views filled by
        // posted work are ready when the activity is returned.
        idle();
        return activity;
    }

    private static Intent next(Activity from) {
        // getNextStartedActivity removes the Intent it returns, so each call yields the next
        // started activity, or null when none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView listOf(Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        // Measuring and laying out at a fixed 1080 by 4000 pixels gives the list a real size
        // before its adapter is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void luckyDaysOfAnActivityInAMonth() {
        UICalendarHuLiMoreInfoAty form = start(UICalendarHuLiMoreInfoAty.class, new Intent());
        // Clicking moveId must choose 搬家, which the search Intent then carries as strCon.
        form.findViewById(R.id.moveId).performClick();
        form.findViewById(R.id.seletyujiSeachId).performClick();
        Intent search = next(form);
        assertEquals("搬家", search.getStringExtra("strCon"));

        UIYujiSeachResAty result = start(UIYujiSeachResAty.class, search);
        ListView list = listOf(result, R.id.yujiinfolistId);
        // The month searched is the DateInfo the form put under this extra key. Each glDate must
        // start with year.month. without padding, so year 2024 and month 9 give the prefix 2024.9.
        DateInfo month = (DateInfo) search.getSerializableExtra("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo");
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            YiJiSearchInfo day = (YiJiSearchInfo) list.getAdapter().getItem(i);
            assertTrue(day.glDate, day.glDate.startsWith(month.year + "." + month.month + "."));
            // Wrapping yi in spaces matches 搬家 only as a whole space-separated word. For example,
            // 祭祀 搬家 becomes " 祭祀 搬家 ", which contains " 搬家 ".
            assertTrue(day.yi, (" " + day.yi + " ").contains(" 搬家 "));
        }
    }

    @Test
    public void weddingDaysAvoidBothZodiacs() {
        UIWeddingDayMoreInfoAty form = start(UIWeddingDayMoreInfoAty.class, new Intent());
        form.findViewById(R.id.seletjiehunSeachId).performClick();
        Intent search = next(form);
        // The form's default zodiacs travel as strMen and strWomen, and the test never sets them.
        String man = search.getStringExtra("strMen");
        String woman = search.getStringExtra("strWomen");

        UIYujiSeachResAty result = start(UIYujiSeachResAty.class, search);
        assertEquals("宜：结婚", text(result, R.id.yujietitleTextid));
        ListView list = listOf(result, R.id.yujiinfolistId);
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            YiJiSearchInfo day = (YiJiSearchInfo) list.getAdapter().getItem(i);
            assertTrue(day.yi.contains("嫁娶"));
            // A chong value starts with 冲 and the clashing zodiac. A day is rejected if it clashes
            // with either person, and the chong value is the failure message.
            assertFalse(day.chong, day.chong.startsWith("冲" + man) || day.chong.startsWith("冲" + woman));
        }
    }

    @Test
    public void holidayDateInAYearAndAcrossYears() throws Exception {
        UIHolidayQueryAty query = start(UIHolidayQueryAty.class, new Intent());
        query.findViewById(R.id.item_year).performClick();
        // getLatestPopupWindow returns the most recently shown popup, so each picker is read right
        // after the click that opens it.
        PopupWindow years = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) years.getContentView().findViewById(R.id.year_picker)).setValue(2024);
        // setdateId confirms the year just set on year_picker.
        years.getContentView().findViewById(R.id.setdateId).performClick();
        query.findViewById(R.id.item_holiday).performClick();
        PopupWindow holidays = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) holidays.getContentView().findViewById(R.id.holiday_picker)).setValue(9); // 中秋节
        holidays.getContentView().findViewById(R.id.setokId).performClick();
        query.findViewById(R.id.btn_query).performClick();
        // Year 2024 with holiday 9 must give the Gregorian date 2024年09月17日, with zero-padded
        // month and day, and the lunar date 八月十五.
        assertTrue(text(query, R.id.tv_gregorian_calendar_result).startsWith("2024年09月17日"));
        assertTrue(text(query, R.id.tv_lunar_calendar_result).startsWith("八月十五"));

        query.findViewById(R.id.item_year).performClick();
        // setAlldateId chooses all years while the holiday stays as picked. The query then starts
        // the detail screen instead of writing a result.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setAlldateId).performClick();
        query.findViewById(R.id.btn_query).performClick();
        Intent all = next(query);
        UIHolidayDetailAty detail = start(UIHolidayDetailAty.class, all);
        ListView list = (ListView) detail.findViewById(R.id.lvData);
        // Each round sleeps 50 ms in real time and then advances the main looper 100 ms, for at
        // most 100 rounds, so work finished on another thread can post its rows. If the adapter is
        // still empty, the loop just ends and the checks below fail.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        String titles = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only HolidayItem rows add a title, and other adapter items are skipped.
            if (item instanceof com.ralrazo.Control.HolidayAdapter.HolidayItem) {
                titles += ((com.ralrazo.Control.HolidayAdapter.HolidayItem) item).title + " ";
            }
        }
        // Titles must span several years, down to one beginning 1900-, so the list is not limited
        // to the year picked earlier.
        assertTrue(titles, titles.contains("2024-09-17") && titles.contains("2023-09-29") && titles.contains("1900-"));
    }

    @Test
    public void bothChoicesAllGiveTheMessage() {
        UIHolidayQueryAty query = start(UIHolidayQueryAty.class, new Intent());
        query.findViewById(R.id.item_year).performClick();
        // All years are chosen first here, and then setAllId chooses all holidays.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setAlldateId).performClick();
        query.findViewById(R.id.item_holiday).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setAllId).performClick();
        query.findViewById(R.id.btn_query).performClick();
        // With both choices set to all, the query only writes this message into tv_result.
        assertEquals("暂时不支持查询所有年份所有节日功能!", text(query, R.id.tv_result));
    }

    private static String results(UIGregorianLunarSwitchAty a) throws Exception {
        // The real-time sleep lets background work finish, and idleFor then runs what it posted,
        // including tasks delayed by up to 500 ms.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        ViewGroupText v = new ViewGroupText((android.view.ViewGroup) a.findViewById(R.id.vf_result));
        return v.text;
    }

    private static class ViewGroupText {
        String text = "";

        /**
         * The walk is depth-first and appends each TextView's text followed by |, so text views
         * holding A and B give A|B|. Views that are neither a TextView nor a ViewGroup add
         * nothing.
         */
        ViewGroupText(android.view.ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c instanceof TextView) {
                    text += ((TextView) c).getText() + "|";
                } else if (c instanceof android.view.ViewGroup) {
                    text += new ViewGroupText((android.view.ViewGroup) c).text;
                }
            }
        }
    }

    @Test
    public void gregorianAsLunarAndBack() throws Exception {
        UIGregorianLunarSwitchAty a = start(UIGregorianLunarSwitchAty.class, new Intent());
        // The first wait's text is discarded, because the screen is still settling.
        results(a);
        results(a); // the picker's first date (today) is shown
        // Index 0 passes a Gregorian date, and 2024-02-10 must read as lunar 正月初一 of 2024. Each
        // |-separated part comes from one TextView in vf_result.
        a.onDateChanged(0, new DateInfo(2024, 2, 10));
        assertEquals("公元2024年\n2月10日\n星期六|农历2024年\n正月初一|", results(a));

        // Switching to rbLunar makes the lunar date the input, so onDateChanged is then called
        // with 1.
        a.findViewById(R.id.rbLunar).performClick();
        results(a);
        DateInfo lunar = new DateInfo(2023, 2, 1);
        // isRunYue marks a leap month, so lunar 2023 month 2 day 1 reads 闰二月初一 and converts to
        // 3月22日, 星期三.
        lunar.isRunYue = true;
        a.onDateChanged(1, lunar);
        assertEquals("农历2023年\n闰二月初一|公元2023年\n3月22日\n星期三|", results(a));
    }

    /**
     * Draws the compass and returns where the pixels of the pointer's colour lie, as the offset of
     * their middle from the compass's middle, or null when none are drawn.
     */
    private static float[] pointerOffset(UIWealthyDirectionAty a, int pointerId) {
        CompassView compass = (CompassView) a.findViewById(R.id.compassview);
        Bitmap drawn = Bitmap.createBitmap(compass.getWidth(), compass.getHeight(), Bitmap.Config.ARGB_8888);
        compass.draw(new Canvas(drawn));
        Bitmap pointer = BitmapFactory.decodeResource(a.getResources(), pointerId);
        // The pixel at the pointer image's centre is the key colour searched for.
        int colour = pointer.getPixel(pointer.getWidth() / 2, pointer.getHeight() / 2);
        long sumX = 0, sumY = 0, count = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                int p = drawn.getPixel(x, y);
                // A pixel matches when red, green and blue each differ from the key by less than
                // 12. Alpha is not compared.
                if (Math.abs(Color.red(p) - Color.red(colour)) < 12 && Math.abs(Color.green(p) - Color.green(colour)) < 12
                        && Math.abs(Color.blue(p) - Color.blue(colour)) < 12) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        // The offset is in bitmap pixels from the centre, with x growing right and y growing down.
        // For example, a mean of (700, 300) in a 1000 by 1000 drawing gives (200, -200), which is
        // up and to the right.
        return count == 0 ? null : new float[]{sumX / (float) count - drawn.getWidth() / 2f,
                sumY / (float) count - drawn.getHeight() / 2f};
    }

    @Test
    public void directionsOfTwoDatesAndTheCompassPointer() {
        Intent intent = UIWealthyDirectionAty.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), "2024-02-10");
        UIWealthyDirectionAty a = start(UIWealthyDirectionAty.class, intent);
        assertEquals("今日喜神：东北", text(a, R.id.tv_today));
        float[] northEast = pointerOffset(a, R.drawable.image_xi_show);
        // For 东北 the 喜 pointer must lie right of centre (x > 0) and above it (y < 0).
        assertTrue(northEast != null && northEast[0] > 0 && northEast[1] < 0);
        // radio_cai switches to the 财 pointer, whose colour only has to appear somewhere.
        a.findViewById(R.id.radio_cai).performClick();
        assertEquals("今日财神：东北", text(a, R.id.tv_today));
        assertTrue(pointerOffset(a, R.drawable.image_cai_show) != null);

        intent = UIWealthyDirectionAty.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), "2024-02-11");
        a = start(UIWealthyDirectionAty.class, intent);
        assertEquals("今日喜神：西北", text(a, R.id.tv_today));
        float[] northWest = pointerOffset(a, R.drawable.image_xi_show);
        // For 西北, a day later, the pointer must lie left of centre and above it.
        assertTrue(northWest != null && northWest[0] < 0 && northWest[1] < 0);
    }

    @Test
    public void twoHourPeriodsOfADate() {
        Intent intent = UIHLShichenJixiongAty.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), "2024-02-10");
        UIHLShichenJixiongAty a = start(UIHLShichenJixiongAty.class, intent);
        ShichenItemList list = (ShichenItemList) a.findViewById(R.id.shichen_item_list);
        // There is one child row for each of the twelve two-hour periods.
        assertEquals(12, list.getChildCount());
        // 辰日：青龙在辰，子时天牢
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith("天牢  凶"));
        assertTrue(((TextView) list.getChildAt(4)).getText().toString().endsWith("青龙  吉"));
        assertEquals("2024年2月10日", text(a, R.id.date_textview));

        // Tapping a period row starts the explanation screen, which is checked by the class name
        // in the started Intent.
        list.getChildAt(4).performClick();
        Intent explain = next(a);
        assertEquals("com.ralrazo.UI.huangli.UIHLiExplainAty", explain.getComponent().getClassName());
    }

    @Test
    public void lunarDatesAndSolarTermsOfKnownDays() {
        // getLunarInfo is called on the instance, while getSolarTerm is static.
        CalendarHelper helper = CalendarHelper.getInstance();
        assertEquals("正", helper.getLunarInfo(new DateInfo(2024, 2, 10)).getMonthname());
        assertEquals("初一", helper.getLunarInfo(new DateInfo(2024, 2, 10)).getDayname());
        assertEquals("甲辰", helper.getLunarInfo(new DateInfo(2024, 2, 10)).getTiangan()
                + helper.getLunarInfo(new DateInfo(2024, 2, 10)).getDizhi());
        assertEquals("冬至", CalendarHelper.getSolarTerm(new DateInfo(2024, 12, 21)));
        assertEquals("清明", CalendarHelper.getSolarTerm(new DateInfo(2025, 4, 4)));
        // getMonthname returns the name without 月, as 正 and 腊 show, so appending 月 and expecting
        // 八月 means the name is 八.
        assertEquals("八月", helper.getLunarInfo(new DateInfo(2023, 9, 29)).getMonthname() + "月");
        assertEquals("腊", helper.getLunarInfo(new DateInfo(2025, 1, 28)).getMonthname());
        assertEquals("廿九", helper.getLunarInfo(new DateInfo(2025, 1, 28)).getDayname());
    }
}
