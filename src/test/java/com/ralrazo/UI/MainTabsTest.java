package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private static UIMainActivity start(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIMainActivity.class);
        intent.setAction(action);
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static String currentTab(UIMainActivity main) {
        return ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag();
    }

    @Test
    public void eachTabButtonOpensItsTab() {
        UIMainActivity main = start(null);
        int[] buttons = {R.id.flHuangli, R.id.flCircle, R.id.flScene, R.id.flMore, R.id.flWeather};
        String[] tabs = {UIMainActivity.TAB_HULI_INFO, UIMainActivity.TAB_CIRCLE, UIMainActivity.TAB_INFORMATION,
                UIMainActivity.TAB_MORE, UIMainActivity.TAB_WEATHER};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(tabs[i], currentTab(main));
        }
    }

    @Test
    public void secondBackPressExits() {
        UIMainActivity main = start(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void intentActionsOpenTheirTabs() {
        String[][] table = {
                {"show_weather", UIMainActivity.TAB_WEATHER},
                {"show_huli", UIMainActivity.TAB_HULI_INFO},
                {"show_circle", UIMainActivity.TAB_CIRCLE},
                {"show_more", UIMainActivity.TAB_MORE},
                {"show_information", UIMainActivity.TAB_INFORMATION},
                {"show_notify_city#11", UIMainActivity.TAB_WEATHER}};
        for (String[] row : table) {
            assertEquals(row[0], row[1], currentTab(start(row[0])));
        }
    }
}
