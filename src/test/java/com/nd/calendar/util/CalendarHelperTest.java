/*
 * Checks CalendarHelper's solar-to-lunar and lunar-to-solar conversion and its solar-term lookup
 * against known days. It needs no Robolectric runner because no Android classes are touched.
 */
package com.nd.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;

import org.junit.Test;

public class CalendarHelperTest {

    private final CalendarHelper helper = CalendarHelper.getInstance();

    @Test
    public void lunarDatesOfKnownDays() {
        LunarInfo springFestival = helper.getLunarInfo(new DateInfo(2024, 2, 10));
        // The year name is the three fields tiangan, dizhi and shenxiao joined in that order.
        assertEquals("甲辰龙", springFestival.tiangan + springFestival.dizhi + springFestival.shenxiao);
        assertEquals("正月初一", springFestival.monthname + "月" + springFestival.dayname);

        // 2023 has a leap second month, from 2023-03-22
        DateInfo leap = helper.solarToLunar(new DateInfo(2023, 3, 22));
        // isRunYue alone tells the leap month apart from the ordinary second month, since month is
        // still 2.
        assertTrue(leap.isRunYue);
        assertEquals(2, leap.month);
        assertEquals(1, leap.day);
        // Converting the leap date back must give the same solar day, so lunarToSolar has to
        // honour isRunYue.
        DateInfo back = helper.lunarToSolar(leap);
        assertEquals("2023-3-22", back.year + "-" + back.month + "-" + back.day);

        // the last day of a lunar year
        DateInfo eve = helper.solarToLunar(new DateInfo(2024, 2, 9));
        // Day 30 in month 12 of the earlier year shows that the lunar year has not turned yet and
        // that its last month is a long one.
        assertEquals("2023-12-30", eve.year + "-" + eve.month + "-" + eve.day);
    }

    @Test
    public void solarTermsOfKnownDays() {
        assertEquals("冬至", CalendarHelper.getSolarTerm(new DateInfo(2024, 12, 21)));
        assertEquals("立春", CalendarHelper.getSolarTerm(new DateInfo(2025, 2, 3)));
        assertEquals("清明", CalendarHelper.getSolarTerm(new DateInfo(2024, 4, 4)));
        // getSolarTerm is static and returns null on a day that starts no term, here the day
        // before 冬至.
        assertNull(CalendarHelper.getSolarTerm(new DateInfo(2024, 12, 20)));
    }
}
