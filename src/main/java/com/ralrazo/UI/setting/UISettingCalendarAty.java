/*
 * Calendar settings screen: it reads the week-start and holiday-display preferences from the
 * shared SettingsStore, shows them as text labels and check views, and writes each change back as
 * soon as the user makes it. onCreate must look up every view before calling loadSettings, because
 * the setters write into those views. The check listeners are attached only after the stored
 * states are applied, so restoring them never reaches onCheckedChanged2. Choices come from
 * ActionSheetDialog items whose position the listeners treat as 1-based. Holiday changes save and
 * then ask WidgetUtils to refresh widgets, while a week-start change only saves.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.CheckImageView;
import com.ralrazo.Widget.WidgetUtils;
import com.commonUi.commonDialog.ActionSheetDialog;
import com.nd.calendar.common.SettingsStore;

public class UISettingCalendarAty extends UIBaseAty implements View.OnClickListener,
        CheckImageView.OnCheckedChangeListener {

    private TextView weekStartView;
    private TextView displayFirstView;
    private CheckImageView jieQiCheck;
    private CheckImageView nongLiCheck;
    private CheckImageView gongLiCheck;
    private Button backButton;

    /**
     * Index 0 is shown when the week starts on Sunday and index 1 otherwise; the dialog lists them
     * in this order, so sheet item 1 means Sunday.
     */
    private String[] weekDayNames = { "周日", "周一" };
    /**
     * The index into this array is the int stored under "jieriSingle", so the order must stay in
     * step with stored values and with the dialog built from it.
     */
    private String[] holidayPriorityNames = { "节气", "农历", "公历" };

    /**
     * Assigned in loadSettings; every setter below writes through it, so none may run before
     * loadSettings.
     */
    SettingsStore prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_calendar);

        findViewById(R.id.setting_layout_week_start).setOnClickListener(this);
        findViewById(R.id.setting_layout_display_first).setOnClickListener(this);
        findViewById(R.id.setting_ll_jieQi).setOnClickListener(this);
        findViewById(R.id.setting_ll_nongLi).setOnClickListener(this);
        findViewById(R.id.setting_ll_gongLi).setOnClickListener(this);
        
        // Under this configuration flag the screen title is replaced with the generic settings
        // string.
        if( AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE)
        {
        	TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        	tvTitle.setText(R.string.setting);
        }
        
        // initialise
        weekStartView = (TextView) findViewById(R.id.tvWeekStart);
        displayFirstView = (TextView) findViewById(R.id.tvDisplayFirst);
        jieQiCheck = (CheckImageView) findViewById(R.id.setting_chk_jieQi);
        nongLiCheck = (CheckImageView) findViewById(R.id.setting_chk_nongLi);
        gongLiCheck = (CheckImageView) findViewById(R.id.setting_chk_gongLi);
        backButton = (Button) findViewById(R.id.setting_btn_back);
        backButton.setOnClickListener(this);

        // Runs last because it fills the views found above.
        loadSettings();
    }

    void loadSettings() {
        prefs = SettingsStore.getInstance(this);

        // "Week" true means Sunday first; with nothing stored, Monday is shown.
        boolean isSunFist = prefs.getBoolean("Week", false);
        int holidayPriority = prefs.getInt("jieriSingle", 0);

        // save is false so that displaying the stored values does not write them back or trigger a
        // widget refresh.
        setWeekStart(isSunFist, false);
        setHolidayPriority(holidayPriority, false);

        // check boxes
        boolean checked = prefs.getBoolean("jieriYouXianJQ", true);
        jieQiCheck.setChecked(checked);
        checked = prefs.getBoolean("jieriYouXianNL", true);
        nongLiCheck.setChecked(checked);
        checked = prefs.getBoolean("jieriYouXianXL", true);
        gongLiCheck.setChecked(checked);

        jieQiCheck.setOnCheckedChangeListener(this);
        nongLiCheck.setOnCheckedChangeListener(this);
        gongLiCheck.setOnCheckedChangeListener(this);
    }

    /**
     * Updates the label and, only when save is true, persists the choice; unlike the holiday
     * setters it sends no widget notification.
     */
    private void setWeekStart(boolean isSunFirst, boolean save) {
        if (isSunFirst) {
            weekStartView.setText(weekDayNames[0]);
        } else {
            weekStartView.setText(weekDayNames[1]);
        }

        if (save) {
            prefs.putBoolean("Week", isSunFirst);
            prefs.save();
        }
    }

    private void setHolidayPriority(int p, boolean save) {
        // An out-of-range p leaves the label unchanged.
        if (p >= 0 && p < holidayPriorityNames.length) {
            displayFirstView.setText(holidayPriorityNames[p]);
        }
        
        if (save) {
            prefs.putInt("jieriSingle", p);
            prefs.save();

            // 更新所有周期的日历工作要表
            WidgetUtils.notifyWidgetsChanged(getApplicationContext());
        }
    }

    /**
     * which selects the key: 0, 1 and 2 map to the three check views in the order of
     * onCheckedChanged2; any other value returns before anything is saved or widgets are notified.
     */
    private void setHolidayEnabled(int which, boolean enabled) {
        // jie qi
        if (which == 0) {
            prefs.putBoolean("jieriYouXianJQ", enabled);
        } else if (which == 1) {
            prefs.putBoolean("jieriYouXianNL", enabled);
        } else if (which == 2) {
            prefs.putBoolean("jieriYouXianXL", enabled);
        } else {
            return;
        }

        prefs.save();
        
        // 更新所有周期的日历工作要表
        WidgetUtils.notifyWidgetsChanged(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_layout_week_start: // 周开始日
                this.showWeekStartDialog();
                break;

            case R.id.setting_layout_display_first: // 节日优先
                showHolidayPriorityDialog();
                break;

            case R.id.setting_btn_back:
                this.finish();
                break;

            // A tap on the row is forwarded to its check view via performClick, so the row and the
            // box lead to the same handling.
            case R.id.setting_ll_jieQi:
                jieQiCheck.performClick();
                break;

            case R.id.setting_ll_nongLi:
                nongLiCheck.performClick();
                break;

            case R.id.setting_ll_gongLi:
                gongLiCheck.performClick();
                break;

            default:
                break;
        }
    }

    /**
     * which is 1-based: picking "周日" (which 1) gives day 0 and Sunday first, while "周一" (which 2)
     * gives day 1 and Monday first.
     */
    private ActionSheetDialog.OnSheetItemClickListener weekStartListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            int day = which-1;
            Log.e("xxx", "setWeekDay:" + day);

            boolean isSunFirst = (day == 0);
            Log.e("xxx", "setWeekDay:" + isSunFirst);

            setWeekStart(isSunFirst, true);
        }
    };

    /**
     * which 1 to 3 becomes 0 to 2; for example, tapping "优先农历" (which 2) stores 1.
     */
    private ActionSheetDialog.OnSheetItemClickListener holidayPriorityListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
        	int day = which-1;
            Log.e("xxx", "setHoildayPriority:" + day);

            setHolidayPriority(day, true);
        }
    };

    private void showWeekStartDialog() {
    	ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
    	for (String item : weekDayNames)
        {
    		dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue, weekStartListener);
        }
    	dialog.show();
    }

    private void showHolidayPriorityDialog() {
    	ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
    	
        for (String item : holidayPriorityNames) {
        	// The "优先" prefix is only display text; the listener uses the item position, not the
        	// label.
        	dialog.addSheetItem("优先" + item, ActionSheetDialog.SheetItemColor.Blue, holidayPriorityListener);
        }
        dialog.show();
    }

    @Override
    public void onCheckedChanged2(CheckImageView checkView, boolean isChecked) {
    	// Maps each check view id to the index that setHolidayEnabled expects; other ids fall
    	// through and nothing happens.
    	switch (checkView.getId())
        {
        case R.id.setting_chk_jieQi:
        	setHolidayEnabled(0, isChecked);
            break;
        case R.id.setting_chk_nongLi:
        	setHolidayEnabled(1, isChecked);
            break;
        case R.id.setting_chk_gongLi:
        	setHolidayEnabled(2, isChecked);
            break;
        }	
    }

}
