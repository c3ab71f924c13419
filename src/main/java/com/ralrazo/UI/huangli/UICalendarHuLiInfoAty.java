/*
 * Drives the almanac calendar screen. onCreate links a CalendarController to a CalendarHelper page
 * and two WeekPanel headers, and wires title-bar buttons to a date picker, a jump to today, a task
 * popup and, in one configuration, settings. Other screens leave requests for the next resume in
 * static pending flags and a pending date. onResume reads these requests, moves to today when the
 * day changed since onStop or when the holiday display settings changed, and then clears every
 * request in a finally block. Task screens are started for a result so that onActivityResult can
 * reload the tasks.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.CalendarDatePopup;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.calendar.UICalendarTaskListAty;
import com.ralrazo.UI.setting.UISettingCalendarAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.view.calendar.CalendarController;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.util.DateUtils;
import com.nd.calendar.util.DensityUtils;

public class UICalendarHuLiInfoAty extends
        UIBaseAty
{
    /**
     * Static hand-off state that other screens set through the static setters below; onResume
     * consumes it once and resets all of it in its finally block.
     */
    private static DateInfo pendingDate = null;
    private static boolean pendingRefresh = false;
    private static boolean pendingSync = false;
    private static boolean pendingForceDate = false;

    private Context appContext = null;
    private ViewGroup titleBar;
    private TextView yearMonthText;// 月份
    private TextView todayText;// 今
    View taskEditView;// 事件编辑按钮
    private SettingsStore appSettings;

    private CalendarDatePopup datePickerPopup = null;// 日期设置对话框
    /**
     * Last key built by buildJieriKey; it stays empty until the first comparison in
     * checkJieriChanged stores a key.
     */
    private String lastJieriKey = "";
    /**
     * Day recorded in onStop; onResume compares it with today and then sets it back to null.
     */
    DateInfo lastStopDate = null;

    /**
     * Stays false until 500 ms after onPostCreate; dispatchTouchEvent drops every touch while it
     * is false.
     */
    private boolean touchEnabled = false;

    /**
     * Cached copy of the holiday display settings, taken in onCreate and replaced by
     * checkJieriChanged, which compares the new values with the old ones.
     */
    private int jieriSingleValue = 0;
    private boolean jieriJqEnabled = true;
    private boolean jieriNlEnabled = true;
    private boolean jieriXlEnabled = true;
    PopupWindow taskPopup;

    View calendarInfoView;

    // 日历页面
    public CalendarHelper pageController;
    boolean weekStartSetting;
    public CalendarController calendarController;
    public WeekPanel weekView;
    public WeekPanel floatWeekView;

    View mainLayout;

    /**
     * Date to select on the next onResume; it is skipped when a force-to-today request is honoured
     * in the same resume.
     */
    public static void setPendingDate(DateInfo a)
    {
        pendingDate = a;
    }

    /**
     * Makes the next onResume call calendarController.refresh(); a refresh wins over a pending
     * sync.
     */
    public static void markPendingRefresh()
    {
        pendingRefresh = true;
    }

    /**
     * Makes the next onResume call calendarController.sync(), but only if no refresh is also
     * pending.
     */
    public static void markPendingSync()
    {
        pendingSync = true;
    }

    /**
     * When true, the next onResume sets today without a page change and skips pendingDate, unless
     * the day already changed since onStop.
     */
    public static void setPendingForceDate(boolean a)
    {
        pendingForceDate = a;
    }

    @Override
    public void onDestroy()
    {
        // Exceptions from the base teardown are printed and swallowed, so teardown cannot crash
        // the screen.
        try
        {
            super.onDestroy();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hl_main);

        calendarInfoView = findViewById(R.id.calenarhuanliInfoId);

        // The controller and the helper refer to each other: the helper is built with the
        // controller, then attach binds both to the info view.
        calendarController = new CalendarController();
        pageController = new CalendarHelper(this,calendarController);
        calendarController.attach(calendarInfoView, pageController);

        // Inline week header; after this first refresh it is refreshed again only inside
        // checkJieriChanged, while the floating header is refreshed on every resume.
        weekView = new WeekPanel(findViewById(R.id.week_layout));
        weekView.refresh();

        floatWeekView = new WeekPanel(findViewById(R.id.float_week_view));
        floatWeekView.refresh();

        mainLayout = findViewById(R.id.ly_chl_main);
        appContext = this.getApplicationContext();
        appSettings = SettingsStore.getInstance(this.getApplicationContext());
        weekStartSetting = appSettings.getBoolean("Week", false);

        titleBar = (ViewGroup) findViewById(R.id.title_bar);
        // Must run after titleBar is assigned, because it reads and changes the title bar's layout
        // params.
        applyTitleBarInset();

        yearMonthText = (TextView) findViewById(R.id.calendar_year_month);
        findViewById(R.id.ly_calendar_year_month).setOnClickListener(
                yearMonthClickListener);
        todayText = (TextView) titleBar.findViewById(R.id.calendar_today);
        todayText.setVisibility(View.INVISIBLE);
        todayText.setOnClickListener(todayClickListener);
        taskEditView = titleBar.findViewById(R.id.calendar_task_edit);
        // In the VERSION_FOR_91DESK configuration the task button is removed from the layout and
        // gets no listener.
        if (AppConfig.GetInstance().VERSION_FOR_91DESK)
            taskEditView.setVisibility(View.GONE);
        else
            taskEditView.setOnClickListener(taskEditClickListener);
        View setBtn = findViewById(R.id.iv_settings);
        if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE)
        {
            setBtn.setVisibility(View.VISIBLE);
            setBtn.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    openSettings();
                }
            });
        }

        // The defaults here match the true defaults in checkJieriChanged, so the first resume
        // compares values read the same way.
        jieriSingleValue = appSettings.getInt("jieriSingle", 0);
        jieriJqEnabled = appSettings.getBoolean("jieriYouXianJQ", true);
        jieriNlEnabled = appSettings.getBoolean("jieriYouXianNL", true);
        jieriXlEnabled = appSettings.getBoolean("jieriYouXianXL", true);
    }

    private void openSettings()
    {
        Analytics
                .submitEvent(UICalendarHuLiInfoAty.this, 240006);
        Intent calendarSettings = new Intent(this,
                UISettingCalendarAty.class);
        calendarSettings.addFlags(0x10000000);
        startActivity(calendarSettings);
    }

    public void refreshTick()
    {
    }

    private int tickCount = 0;
    private int tickIndex = 0;

    // 定时器内容
    private void periodicTick()
    {
    }

    /**
     * Every handled message, whatever its what value, queues message 1 again after 3000 ms, so the
     * loop keeps itself going until onPause removes the pending what-1 messages.
     */
    private Handler refreshHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
                refreshTick();
            else if (msg.what == 1)
                periodicTick();

            refreshHandler.sendEmptyMessageDelayed(1, 3000);
        }

    };

    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Touch input is turned on 500 ms after this point, so earlier touches are dropped; the
        // controller is then given a null date with no page change.
        calendarInfoView.postDelayed(new Runnable()
        {
            public void run()
            {
                touchEnabled = true;
            }
        }, 500);
        calendarController.setDate(null, false);
    }

    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Returning true marks the event as consumed without dispatching it to any view.
        if (!touchEnabled)
            return true;
        return super.dispatchTouchEvent(ev);
    }

    private void toggleTaskPopup()
    {
        // Acts as a toggle: a showing popup is dismissed; otherwise a new popup is built each time
        // and shown 16 dp from the left and 3 dp below the bottom of the edit button.
        if (taskPopup != null && taskPopup.isShowing())
            taskPopup.dismiss();
        else
        {
            createTaskPopup();
            taskPopup.showAtLocation(taskEditView, Gravity.TOP
                    | Gravity.LEFT, DensityUtils.dipToPx(16.0F),
                    taskEditView.getBottom() + DensityUtils.dipToPx(3.0F));
        }
    }

    public void createTaskPopup()
    {
        View container = getLayoutInflater()
                .inflate(R.layout.hl_pop_task_edit, null, false);
        taskPopup = new PopupWindow(container,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        taskPopup.setOutsideTouchable(true);
        taskPopup.setFocusable(true);
        // Clearing the field on dismiss lets toggleTaskPopup and the key listener see that no
        // popup is open.
        taskPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            public void onDismiss()
            {
                taskPopup = null;
            }
        });
        // Any touch on the content dismisses the popup, but the listener returns false so the
        // touch is not consumed here.
        container.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                dismissTaskPopup();
                return false;
            }
        });
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        // 设置Button的OnKey监听函数
        container.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back closes the popup and is consumed; every other key passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK && taskPopup != null)
                {
                    dismissTaskPopup();
                    return true;
                }
                return false;
            }
        });

        View item1View = container.findViewById(R.id.ll_edit_task);
        View item2View = container.findViewById(R.id.ll_all_task);

        // Both items dismiss the popup first and then start their screen for a result.
        item1View.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissTaskPopup();
                openSetTask();
            }
        });

        item2View.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissTaskPopup();
                openTaskList();
            }
        });
    }

    private void dismissTaskPopup()
    {
        if (taskPopup != null && taskPopup.isShowing())
            taskPopup.dismiss();
    }

    private void openTaskList()
    {
        Intent intent = new Intent(this, UICalendarTaskListAty.class);
        startActivityForResult(intent, 1001);
    }

    private void openSetTask()
    {
        Intent intent = new Intent(this, UICalendarSetTaskAty.class);
        // Passes a new DateInfo built from the current selection under the "time" extra.
        intent.putExtra("time", new DateInfo(calendarController.getSelectedDate()));
        startActivityForResult(intent, 1002);
    }

    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1001 and 1003 reload tasks whatever the result code; 1002 reloads only with
        // RESULT_OK. A failed reload is printed, not rethrown.
        if (requestCode == 1001
                || (requestCode == 1002 && resultCode == RESULT_OK)
                || requestCode == 1003)// 从选择任务回来，需要刷新日历控件
        {
            try
            {
                calendarController.reloadTasks();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void showDatePicker(View anchor)
    {
        // The popup is built once and then reused. Its confirm button shows a toast for a year
        // outside 1900 to 2049 and keeps the picker open. A null date skips the check and just
        // dismisses, because selectDate ignores null.
        if (datePickerPopup == null)
        {
            datePickerPopup = CalendarDatePopup.create(this, R.layout.datectrl,
                    2049);
            datePickerPopup.getContentView().findViewById(R.id.setdateId)
                    .setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            DateInfo date = datePickerPopup.getSelectedDate();
                            if (date != null
                                    && (date.getYear() > 2049 || date
                                            .getYear() < 1900))
                                Toast.makeText(UICalendarHuLiInfoAty.this,
                                        "对不起，不支持该日期查询！", 0).show();
                            else
                            {
                                selectDate(date);
                                datePickerPopup.dismiss();
                            }
                        }

                    });
        }
        // The picker gets only the year, month and day of the current selection, in a fresh
        // DateInfo rather than the controller's own object.
        DateInfo dateClone = new DateInfo();
        dateClone.year = calendarController.getSelectedDate().year;
        dateClone.month = calendarController.getSelectedDate().month;
        dateClone.day = calendarController.getSelectedDate().day;
        datePickerPopup.setDate(dateClone);
        datePickerPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener yearMonthClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Analytics.submitEvent(appContext,
                    160003);
            showDatePicker(v);
        }
    };

    /**
     * 跳转到date所在页面
     * 
     * 目前仅用于日期选择
     * 
     * @param date
     */
    void navigateToDate(DateInfo date)
    {
        updateDate(date, false);
    }

    /**
     * 设置天
     */
    void updateDate(DateInfo date, boolean pageChanged)
    {
        calendarController.setDate(date, pageChanged);
    }

    /**
     * Moves only when the year, month or day differs from the current selection, and does nothing
     * for null; the change ends in setDate(date, false) through navigateToDate.
     */
    public final void selectDate(DateInfo date)
    {
        if (date != null)
        {
            final DateInfo preDate = calendarController.getSelectedDate();

            if (preDate.getYear() != date.getYear()
                    || preDate.getMonth() != date.getMonth()
                    || preDate.getDay() != date.getDay())
            {
                navigateToDate(date);
            }
        }
    }

    /**
     * Runs the same test as selectDate and makes the same setDate(date, false) call, but calls
     * updateDate directly.
     */
    public final void selectDateIfChanged(DateInfo date)
    {
        if (date != null)
        {
            final DateInfo preDate = calendarController.getSelectedDate();

            if (preDate.getYear() != date.getYear()
                    || preDate.getMonth() != date.getMonth()
                    || preDate.getDay() != date.getDay())
            {
                updateDate(date, false);
            }
        }
    }

    private View.OnClickListener taskEditClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Analytics.submitEvent(appContext,
                    170205);
            toggleTaskPopup();
        }
    };

    private View.OnClickListener todayClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Analytics.submitEvent(appContext,
                    160001);
            // Jumps to today only if today is not already selected.
            DateInfo today = DateUtils.getToday();
            selectDateIfChanged(today);
        }
    };

    @Override
    protected void onStop()
    {
        super.onStop();
        // Recorded so that onResume can tell whether the day changed while the screen was stopped.
        lastStopDate = DateUtils.getToday();
    }

    @Override
    protected void onPause()
    {
        // Stops the self-rescheduling what-1 loop while the screen is paused.
        refreshHandler.removeMessages(1);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Becomes true when the day changed since onStop; the holiday and force-today branches
        // then skip their own updateDate, so the page change is applied only once.
        boolean pageChanged = false;
        try
        {
            weekStartSetting = appSettings.getBoolean("Week", false);

            boolean jieriChanged = checkJieriChanged();

            floatWeekView.refresh();

            DateInfo today = DateUtils.getToday();
            // lastStopDate is null unless onStop ran since the previous resume.
            if (CalendarHelper.isDifferentDay(today, lastStopDate))
            {
                pageChanged = true;
                updateDate(today, true);
            }

            if (jieriChanged && !pageChanged)
            {
                updateDate(today, true);
            }

            if (pendingForceDate && !pageChanged)
            {
                updateDate(today, false);
            }
            else
            {
                if (pendingDate != null)
                {

                    selectDateIfChanged(pendingDate);
                }
            }

            // A pending refresh takes priority; a sync runs only when no refresh was requested.
            if (pendingRefresh)
                calendarController.refresh();
            else if (pendingSync)
                calendarController.sync();
        } catch (Exception ex)
        {
        } finally
        {
            pendingRefresh = false;
            pendingForceDate = false;
            pendingSync = false;
            
            lastStopDate = null;
            pendingDate = null;
        }

        // Posts what 0, which calls refreshTick and starts the 3000 ms what-1 loop.
        refreshHandler.sendEmptyMessageAtTime(0, 200);
    }

    /**
     * Replaces the cached copy and returns true by default. If weekView.refresh() returns true, no
     * further test is made. Otherwise the key decides: the first call only stores it, and a
     * different key is stored and returns true. If neither happens, the result is whether any of
     * the four cached values changed. Example: with all three flags stored true, jieriSingle going
     * from 0 to 1 changes the key from truetruetrue0 to truetruetrue1.
     */
    private boolean checkJieriChanged()
    {
        boolean jieriChanged = true;

        int lastJieriSingle = jieriSingleValue;
        boolean lastJieriJq = jieriJqEnabled;
        boolean lastJieriNl = jieriNlEnabled;
        boolean lastJieriXl = jieriXlEnabled;
        // 获取最新的节日值
        jieriSingleValue = appSettings.getInt("jieriSingle", 0);
        jieriJqEnabled = appSettings.getBoolean("jieriYouXianJQ", true);
        jieriNlEnabled = appSettings.getBoolean("jieriYouXianNL", true);
        jieriXlEnabled = appSettings.getBoolean("jieriYouXianXL", true);
        if (!weekView.refresh())
        {
            String lastKey = lastJieriKey;
            String key = buildJieriKey();
            if (TextUtils.isEmpty(lastKey))
            {
                lastJieriKey = key;
            }
            else if (!lastKey.equals(key))
            {

                lastJieriKey = key;

                return true;
            }
            jieriChanged = lastJieriSingle != jieriSingleValue
                    || lastJieriJq != jieriJqEnabled
                    || lastJieriNl != jieriNlEnabled
                    || lastJieriXl != jieriXlEnabled;
        }
        return jieriChanged;
    }

    /**
     * Joins the three flags and the int; for example true, false, true and 2 give truefalsetrue2.
     * Its boolean defaults are false, unlike the true defaults used for the cached fields.
     */
    private String buildJieriKey()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(appSettings.getBoolean("jieriYouXianJQ", false))
                .append(appSettings.getBoolean("jieriYouXianNL", false))
                .append(appSettings.getBoolean("jieriYouXianXL", false))
                .append(appSettings.getInt("jieriSingle", 0));
        return sb.toString();
    }

    /**
     * Adds AppConstants.statusBarHeight to the title bar's height and top padding when
     * needsStatusBarPadding requires it; the cast assumes the title bar's parent is a
     * LinearLayout.
     */
    private void applyTitleBarInset()
    {
        if (SettingsStore.needsStatusBarPadding() && titleBar != null)
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleBar
                    .getLayoutParams();
            params.height = params.height + AppConstants.statusBarHeight;
            titleBar.setLayoutParams(params);
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar
                    .getPaddingTop()
                    + AppConstants.statusBarHeight, titleBar.getPaddingRight(),
                    titleBar.getPaddingBottom());
        }
    }
}
