/*
 * Checks the router JumpUrlControl.getActionIntent. For each cAct code in TABLE, a URL carrying
 * that code must yield an intent for the named activity. It must also carry the given action when
 * the third column is set, and the package manager must resolve it. A second test checks that cAct
 * 7 sends a city code to the main screen and saves it in SettingsStore.
 */
package com.ralrazo.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JumpUrlControlTest {

    /** cAct → the screen it opens (and the main-screen action for the tab codes). */
    private static final String[][] TABLE = {
            {"1", "com.ralrazo.UI.detail.tip.DetailTipAty", null},
            {"2", "com.ralrazo.UI.detail.index.DetailIndexAty", null},
            {"3", "com.ralrazo.UI.detail.pm.DetailPmAty", null},
            {"4", "com.ralrazo.scenelib.activity.web.WebViewActivityForJS", null},
            {"6", "com.ralrazo.UI.UIWarningDetailAty", null},
            {"201", "com.ralrazo.UI.UIWelcome", "show_huli"},
            {"212", "com.ralrazo.UI.huangli.UIHLiYiJiAty", null},
            {"213", "com.ralrazo.UI.huangli.HliToolsActivity", null},
            {"232", "com.ralrazo.UI.tools.UICalendarHuLiMoreInfoAty", null},
            {"233", "com.ralrazo.UI.tools.UIWeddingDayMoreInfoAty", null},
            {"235", "com.ralrazo.UI.tools.UIHolidayQueryAty", null},
            {"236", "com.ralrazo.UI.tools.UIGregorianLunarSwitchAty", null},
            {"301", "com.ralrazo.UI.UIWelcome", "show_scene_camera"},
            {"311", "com.ralrazo.scenelib.activity.SceneHotActivity", null},
            {"410", "com.ralrazo.UI.huangli.UIHLiExplainAty", null},
            {"501", "com.ralrazo.UI.UIWelcome", "show_more"},
            {"502", "com.ralrazo.UI.more.UILifeToolsAty", null},
            {"521", "com.ralrazo.UI.more.UIMoreLifeServicesAty", null},
            {"603", "com.ralrazo.UI.information.InformationListActivity", null},
            {"801", "com.ralrazo.UI.UIWelcome", "show_circle"},
    };

    @Test
    public void eachCodeOpensTheScreenItNames() {
        Context context = RuntimeEnvironment.getApplication();
        // The static flag is cleared before the table, so every row starts from the same routing
        // state.
        com.ralrazo.UI.UIMainActivity.isRun = false;
        for (String[] row : TABLE) {
            // The other parameters (city, date, title) are the same in every row, so only cAct can
            // change the result.
            String url = "http://api.calendar.example/page?cAct=" + row[0] + "&city=101010100&date=2026-12-14&title=jia";
            Intent intent = JumpUrlControl.getActionIntent(context, url);
            assertNotNull(row[0], intent);
            // The code is the failure message, so a failure names the row.
            assertEquals(row[0], row[1], intent.getComponent().getClassName());
            if (row[2] != null) {
                assertEquals(row[0], row[2], intent.getAction());
            }
            // the screen is declared, so the intent can be started
            assertNotNull(row[0], context.getPackageManager().resolveActivity(intent, 0));
        }
    }

    @Test
    public void cityCodeSwitchesToThatCityOnTheMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = JumpUrlControl.getActionIntent(context, "http://api.calendar.example/w?cAct=7&city=101020100");
        assertEquals("com.ralrazo.UI.UIMainActivity", intent.getComponent().getClassName());
        // The action is compared whole, including the part after #.
        assertEquals("show_notify_city#11", intent.getAction());
        // The call also has a side effect: the city code is saved under notify_cityCode in the
        // settings store.
        assertEquals("101020100", com.nd.calendar.common.SettingsStore.getInstance(context).getString("notify_cityCode", null));
    }
}
