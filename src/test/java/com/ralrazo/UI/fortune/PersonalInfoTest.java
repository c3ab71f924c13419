package com.ralrazo.UI.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    /** The app's singletons keep the context of an earlier test's application. */
    @Before
    public void freshSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{CalendarController.class, com.nd.calendar.common.SettingsStore.class}) {
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static UIPersonalInfoAty start() {
        UIPersonalInfoAty a = Robolectric.buildActivity(UIPersonalInfoAty.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(UIPersonalInfoAty a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileSavesNameSexAndBirthDateAndShowsThemAgain() {
        UIPersonalInfoAty a = start();
        ((EditText) a.findViewById(R.id.personal_name_edit)).setText("王小明");
        a.findViewById(R.id.personal_sex_ll).performClick();
        ((ViewGroup) popup().getContentView()).getChildAt(1).performClick(); // 确定：男 → 女
        assertEquals("女", text(a, R.id.personal_sex_state));
        a.findViewById(R.id.personal_birthday_ll).performClick();
        PopupWindow date = popup();
        ((DatePicker) date.getContentView().findViewById(R.id.date_picker)).updateDate(1990, 4, 15);
        date.getContentView().findViewById(R.id.setdateId).performClick();
        a.findViewById(R.id.btn_finish).performClick();
        assertTrue(a.isFinishing());

        UIPersonalInfoAty again = start();
        assertEquals("王小明", text(again, R.id.personal_name_edit));
        assertEquals("女", text(again, R.id.personal_sex_state));
        assertEquals("1990-05-15", text(again, R.id.personal_birthday_state));
    }
}
