/*
 * Screen listing life tools, where each row logs an analytics event and opens its own activity.
 * The weather clock row routes by state: if voice is disabled or no alarms are stored it opens the
 * voice manager list, otherwise the alarm list. On every resume the alarm list is reloaded through
 * the CalendarController's alarm store, and the result switches the clock row label between open
 * and unopen. The new-answer setting is then read.
 */
package com.ralrazo.UI.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.Alarm.AlarmStore;
import com.ralrazo.UI.Alarm.UIAlarmListAty;
import com.ralrazo.UI.Alarm.UIVoiceMgrListAty;
import com.ralrazo.UI.Alarm.VoiceManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingSkinManageAty;
import com.ralrazo.UI.tools.UICalendarHuLiMoreInfoAty;
import com.ralrazo.UI.tools.UIGregorianLunarSwitchAty;
import com.ralrazo.UI.tools.UIHolidayQueryAty;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;
import com.ralrazo.UI.tools.UIWeddingDayMoreInfoAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class UILifeToolsAty extends UIBaseAty {

    /**
     * Shared settings store, obtained from the application context in onCreate and read again on
     * each resume.
     */
    private SettingsStore settings;
    private TextView clockNotifyState;
    private View weatherClockView;
    private View skinManageView;
    private View huangliView;
    private View weddingView;
    private View godPositionView;
    private View holidayView;
    private View nongGongView;
    /**
     * Set in onCreate; onResume uses it to reach the alarm store, which relies on onCreate always
     * running first.
     */
    public CalendarController controller = null;
    /**
     * Reused across resumes and refilled each time from the alarm store.
     */
    List<AlarmInfo> alarmList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen-open event is submitted before the layout is inflated.
        Analytics.submitEvent(this, 230015);

        setContentView(R.layout.more_life_tools_aty);

        settings = SettingsStore.getInstance(getApplicationContext());
        // Back simply finishes, returning to whichever screen started this one.
        controller = CalendarController.getInstance(this.getBaseContext());

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // This label is updated in onResume to show whether any alarm exists.
        clockNotifyState = (TextView) findViewById(R.id.setting_clock_notify_state);

        weatherClockView = findViewById(R.id.more_life_tools_weather_clock);
        weatherClockView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.submitEvent(UILifeToolsAty.this, 250008);

                Intent intent;
                // The voice list opens when voice is disabled or the count is zero or negative.
                // Only when both checks pass does the alarm list open, e.g. voice enabled with 3
                // alarms.
                int count = AlarmStore.getCount();
                if (!VoiceManager.isEnabled("voice") || count <= 0) {
                    intent = new Intent(UILifeToolsAty.this, UIVoiceMgrListAty.class);
                    // Both branches add FLAG_ACTIVITY_NEW_TASK, unlike the other rows on this
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    intent = new Intent(UILifeToolsAty.this, UIAlarmListAty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        // The remaining rows share one pattern: submit the row's event id, then start its activity
        // with a plain intent.
        skinManageView = findViewById(R.id.more_life_tools_skin_manage);
        skinManageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.submitEvent(UILifeToolsAty.this, 250009);

                Intent intent = new Intent(UILifeToolsAty.this, UISettingSkinManageAty.class);
                startActivity(intent);
            }
        });

        huangliView = findViewById(R.id.more_life_tools_huangli_query);
        huangliView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.submitEvent(UILifeToolsAty.this, 250010);

                Intent intent = new Intent(UILifeToolsAty.this, UICalendarHuLiMoreInfoAty.class);
                startActivity(intent);
            }
        });

        weddingView = findViewById(R.id.more_life_tools_wedding_lucky_day);
        weddingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.submitEvent(UILifeToolsAty.this, 250006);

                Intent intent = new Intent(UILifeToolsAty.this, UIWeddingDayMoreInfoAty.class);
                startActivity(intent);
            }
        });

        godPositionView = findViewById(R.id.more_life_tools_god_position);
        godPositionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.submitEvent(UILifeToolsAty.this, 250011);

                Intent intent = new Intent(UILifeToolsAty.this, UIWealthyDirectionAty.class);
                startActivity(intent);
            }
        });

        holidayView = findViewById(R.id.more_life_tools_holiday_query);
        holidayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.submitEvent(UILifeToolsAty.this, 250012);

                Intent intent = new Intent(UILifeToolsAty.this, UIHolidayQueryAty.class);
                startActivity(intent);
            }
        });

        nongGongView = findViewById(R.id.more_life_tools_nong_gong_transform);
        nongGongView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.submitEvent(UILifeToolsAty.this, 250007);

                Intent intent = new Intent(UILifeToolsAty.this, UIGregorianLunarSwitchAty.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared first so the label reflects only this load, not entries left from an earlier
        // resume.
        alarmList.clear();
        controller.getAlarmStore().loadAlarms(alarmList);

        // Any loaded alarm, even one, shows the open text; an empty list shows unopen.
        if (alarmList != null && alarmList.size() > 0) {
            clockNotifyState.setText(R.string.more_open);
        } else {
            clockNotifyState.setText(R.string.more_unopen);
        }

        // Reads the new-answer flag after the label update on each resume.
        consumeNewAnswerFlag();
    }

    /**
     * Returns the has_new_answer setting, false when it was never written, after also reading
     * widget_skin_new.
     */
    private boolean consumeNewAnswerFlag() {
        boolean flag = settings.getBoolean("has_new_answer", false);
        settings.getBoolean("widget_skin_new", false);
        return flag;
    }
}
