/*
 * Lets the user choose a year and a holiday, then shows the holiday's date either inline or in
 * UIHolidayDetailAty. queryDate holds the Gregorian year used for every lookup. yearText shows a
 * four-digit year, a lunar year string built from tiangan and dizhi, or the marker "所有", depending
 * on the radio button and the picker used. queryHolidays decides from the text of yearText and
 * holidayText: if both are "所有" it shows a message, if neither is it looks up one date and shows
 * it through showDateInfo, and otherwise it opens the detail activity. parseYear and getGanZhiYear
 * convert between the Gregorian and lunar year forms when the radio selection changes.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.Ctrl.HolidayPickerPopup;
import com.ralrazo.Ctrl.LunarYearPickerPopup;
import com.ralrazo.Ctrl.YearPickerPopup;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.util.CalendarHelper;

import java.util.Date;

/**
 * onClick routes the btn_query, item_year and item_holiday clicks by view id.
 */
public class UIHolidayQueryAty extends UIBaseAty implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Each popup is created and wired on its first show, then reused on later shows.
     */
    private YearPickerPopup yearPicker = null;
    private LunarYearPickerPopup lunarYearPicker = null;
    private HolidayPickerPopup holidayPicker = null;

    private TextView yearText;                //公历年份
    private TextView holidayText;             //假日名称
    private Button   queryButton;             //查询按钮
    private RadioGroup   radioGroup;          //公历(农历)选择按钮

    private LinearLayout gregorianLayout;       //公历日期
    private LinearLayout lunarLayout;           //农历日期
    private LinearLayout resultLayout;        //查询结果显示窗口
    private TextView resultText;

    private TextView gregorianText;             //公历结果(公历日期 + 星期几)
    private TextView lunarText;                   //农历结果 (x x月 x x日)

    /**
     * Group index returned by the holiday picker; it is passed to getHolidayDate and as the
     * "group" extra, and stays 0 until a holiday is confirmed with setokId.
     */
    private int selectedGroup = 0; //选择的节日分组
    /**
     * Only the year changes after initDefaultDate; month 12 and day 1 stay fixed as the reference
     * date.
     */
    private DateInfo queryDate = new DateInfo();       //查询日期

    private View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    //======================================================================================
    /**
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == =<br>
     *                 　　　　显示View 首序函数 <br>
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == =<br>
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_query);
        initViews();
        // Must follow initViews, because it writes yearText and queryHolidays reads holidayText
        // and the result views.
        initDefaultDate();

        setTitleText("HolidayQuery");
    }

    //设置默认查询日期(当前年份)并查询
    private void initDefaultDate()
    {
        // Date.getYear counts years from 1900, so adding 1900 gives the calendar year; 124 becomes
        // 2024.
        queryDate.setYear(new Date(System.currentTimeMillis()).getYear() + 1900);
        queryDate.setMonth(12);
        queryDate.setDay(1);
        yearText.setText(Integer.toString(queryDate.getYear()));

        // Runs a query right away, using whatever text tv_holiday has from the layout.
        queryHolidays();
    }

    //初始化显示窗口
    private void initViews()
    {
        //设置"返回"按钮
        findViewById(R.id.btn_back).setOnClickListener(backListener);        //"返回"按钮
        findViewById(R.id.item_year).setOnClickListener(this);
        findViewById(R.id.item_holiday).setOnClickListener(this);

       //公历年份和假日名字
        yearText = (TextView) findViewById(R.id.tv_year);
        holidayText = (TextView)findViewById(R.id.tv_holiday);

        //公历(农历)选择按钮
        radioGroup = (RadioGroup)findViewById(R.id.RadioGroupId);

        //查询按钮，以及查询(监听)
        queryButton = (Button)findViewById(R.id.btn_query);
        queryButton.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        //公历，农历，查询结果
        gregorianLayout = (LinearLayout) findViewById(R.id.item_gregorian_calendar);        //公历布局窗口
        lunarLayout = (LinearLayout)findViewById(R.id.item_lunar_calendar);                //农历布局窗口
        resultLayout =  (LinearLayout)findViewById(R.id.item_result);                       //查询结果显示窗口
        // Both date rows stay hidden until showDateInfo finds a date.
        gregorianLayout.setVisibility(View.GONE);
        lunarLayout.setVisibility(View.GONE);

        //显示休息日提醒 和查询目标(所选年份,所选假日名称)的对应日期
        resultText = (TextView)findViewById(R.id.tv_result);
        gregorianText = (TextView)findViewById(R.id.tv_gregorian_calendar_result);
        lunarText = (TextView)findViewById(R.id.tv_lunar_calendar_result);
    }

    /**
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == == <br>
     *                              显示 年份选取
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == == <br>
     */

    private void showYearPicker(View target)
    {
        if(yearPicker == null){
            View view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.yearctrl, null, false);
            yearPicker = new YearPickerPopup(view, -1, -2, false);
            yearPicker.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
            yearPicker.setFocusable(true);
            yearPicker.setAnimationStyle(R.style.PopupAnimation);

            //某一年。
            ((Button)view.findViewById(R.id.setdateId)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    yearPicker.dismiss();
                    // A single-year pick updates queryDate and the text together; the "所有" button
                    // below changes only the text.
                    queryDate.setYear(yearPicker.getYear());
                    yearText.setText(String.format("%04d", queryDate.getYear()));
                }
            });

            //所有年份。
            ((Button)view.findViewById(R.id.setAlldateId)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    yearPicker.dismiss();
                    // queryDate keeps its old year; queryHolidays and openDetail detect this mode
                    // from the text alone.
                    yearText.setText("所有");
                }
            });
        }

        try {
            // When the text is "所有" or a lunar year string, parseInt throws and the catch resets
            // queryDate and the picker to the current year.
            yearPicker.setYear(Integer.parseInt(yearText.getText().toString()));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            queryDate.setYear(new Date(System.currentTimeMillis()).getYear() + 1900);
            yearPicker.setYear(queryDate.getYear());
        }

        yearPicker.showAtLocation(target, 81, 0, 0);
    }

    /**
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == == <br>
     *                             　 显示农历年份选取
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == == <br>
     */

    private void showLunarYearPicker(View target)
    {
        if(lunarYearPicker == null){
            View view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lunaryearctrl, null, false);
            lunarYearPicker = new LunarYearPickerPopup(view, -1, -2, false);
            lunarYearPicker.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
            lunarYearPicker.setFocusable(true);
            lunarYearPicker.setAnimationStyle(R.style.PopupAnimation);

            //某一年
            ((Button)view.findViewById(R.id.setdateId)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    lunarYearPicker.dismiss();
                    String year = lunarYearPicker.getYear();
                    // parseYear turns the picked lunar year string into a Gregorian year, using
                    // the current queryDate year as the reference.
                    queryDate.setYear(parseYear(year));
                    yearText.setText(year);
                }
            });

            //所有年份。
            ((Button)view.findViewById(R.id.setAlldateId)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    lunarYearPicker.dismiss();
                    yearText.setText("所有");
                }
            });
        }

        String year = yearText.getText().toString();
        // With "所有" shown, the lunar picker opens at the current year's lunar year.
        if (year.equals("所有")) {
            queryDate.setYear(new Date(System.currentTimeMillis()).getYear() + 1900);
            year = getGanZhiYear(queryDate);
        }
        lunarYearPicker.setYear(year);

        lunarYearPicker.showAtLocation(target, 81, 0, 0);
    }

    /**
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == == <br>
     *        　　　　　　　 显示假日(名称)选择 showHolidayPicker
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == == <br>
     */

    private void showHolidayPicker(View target)
    {
        if(holidayPicker == null){
            View view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.holidayctrl, null, false);
            holidayPicker = new HolidayPickerPopup(view, -1, -2, false);
            holidayPicker.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
            holidayPicker.setFocusable(true);
            holidayPicker.setAnimationStyle(R.style.PopupAnimation);

            //某一假日
            ((Button)view.findViewById(R.id.setokId)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    holidayPicker.dismiss();
                    selectedGroup = holidayPicker.getGroup();
                    setHolidayName(holidayPicker.getHoliday());
                }
            });

            //所有假日
            ((Button)view.findViewById(R.id.setAllId)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    holidayPicker.dismiss();
                    setHolidayName("所有");
                }
            });
        }

        // Preselects the holiday that is currently shown.
        holidayPicker.setHoliday(holidayText.getText().toString());
        holidayPicker.showAtLocation(target, 81, 0, 0);
    }

    //======================================================================================
    /**
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == == =<br>
     *               实现相应的函数接口，实现查询功能,完成显示年份，假日名单和RadioGroup的监听事件。
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == == =<br>
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btn_query:    //查询
                queryHolidays();
                break;
            case R.id.item_year:               //查询年份
                // The year picker depends on the checked radio button: RadioOne opens the numeric
                // year picker and RadioTwo the lunar year picker; with neither checked, nothing
                // opens.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.RadioOne:
                        showYearPicker(v);
                        break;
                    case R.id.RadioTwo:
                        showLunarYearPicker(v);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.item_holiday:             //查询节日
                showHolidayPicker(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGrp, int checkedId)
    {
        // When "所有" is shown, switching calendars leaves the marker and queryDate unchanged.
        String yearStr = yearText.getText().toString().trim();
        if (yearStr.equals("所有")) {
            return;
        }

        switch (checkedId) {
            case R.id.RadioOne: {
                // Switching to RadioOne treats the shown text as a lunar year and converts it; a
                // negative result falls back to the current year.
                queryDate.setYear(parseYear(yearStr));
                if (queryDate.getYear() < 0) {
                    queryDate.setYear(new Date(System.currentTimeMillis()).getYear() + 1900);
                }
                yearText.setText(String.format("%04d", queryDate.getYear()));
            }
            break;
            case R.id.RadioTwo: {
                // Switching to RadioTwo builds the lunar year text from queryDate; an empty
                // string, which getGanZhiYear returns on failure, triggers a retry with the
                // current year.
                String text = getGanZhiYear(queryDate);
                if (TextUtils.isEmpty(text)) {
                    queryDate.setYear(new Date(System.currentTimeMillis()).getYear() + 1900);
                    text = getGanZhiYear(queryDate);
                }
                yearText.setText(text);
            }
            break;
            default:
                break;
        }
    }
    //======================================================================================
    /**
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == == <br>
     *　　　　　　　　　返回指定日期的干支年份
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == == <br>
     */

    private String getGanZhiYear(DateInfo date)
    {
       // Stays empty if getLunarInfo throws, so callers can test the result with
       // TextUtils.isEmpty.
       String result = "";
        try {
            LunarInfo info = CalendarHelper.getInstance().getLunarInfo(date);
            result = info.tiangan + info.dizhi;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    //查询假日窗口
    private void queryHolidays(){
        // The choice is made only from the displayed text, and "所有" is the marker for "all".
        String holiday = holidayText.getText().toString();
        String year = yearText.getText().toString();

        if(year.equals("所有") && holiday.equals("所有")) {
            showMessage("暂时不支持查询所有年份所有节日功能!");
        }
        else if (!year.equals("所有") && !holiday.equals("所有")) {        //查询单一年份特定假日的对应日期
            queryHolidayByName(holiday);
        }
        else {
            openDetail(holiday, year);
        }
    }

    //显示提示信息
    private void showMessage(String message) {
        resultLayout.setVisibility(View.VISIBLE);
        gregorianLayout.setVisibility(View.GONE);
        lunarLayout.setVisibility(View.GONE);
        resultText.setText(message);
    }

    //查询目标(所选年份,所选假日名称)的对应日期
    private void queryHolidayByName(String holiday) {
        // queryDate is 1 December of the chosen year, and selectedGroup gives the lookup group.
        DateInfo date = CalendarHelper.getInstance().getHolidayDate(selectedGroup, holiday, queryDate, 1);
        showDateInfo(date);
    }

    public void showDateInfo(DateInfo date) {
            try {
                CalendarHelper calendarHelper = CalendarHelper.getInstance();

                // A year of 4 or more fills both rows; years 1 to 3 get the message about years
                // before 4; a year <= 0 means not found. A result of 2024 is displayed, and 0
                // shows the not-found text.
                if (date.getYear() >= 4) {
                    resultLayout.setVisibility(View.GONE);
                    gregorianLayout.setVisibility(View.VISIBLE);
                    lunarLayout.setVisibility(View.VISIBLE);

                    LunarInfo info = calendarHelper.getLunarInfo(date);
                    StringBuilder builder = new StringBuilder();

                    // For 10 February 2024 this gives "2024年02月10日".
                    builder.append(String.format("%04d年%02d月%02d日", date.getYear(), date.getMonth(), date.getDay()));
                    builder.append("  ").append(CalendarHelper.getWeekName(date));
                    gregorianText.setText(builder.toString());

                    builder = new StringBuilder();
                    builder.append(info.getMonthname()).append("月").append(info.getDayname());
                    builder.append("  ").append(calendarHelper.getGanZhiMonth(date)).append("月");
                    builder.append(calendarHelper.getGanZhiDay(date)).append("日");
                    lunarText.setText(builder.toString());
                }
                else if (date.getYear() > 0) {
                    showMessage("暂不支持公历4年以前的数据！");
                }
                else {
                    showMessage("未找到节日信息！");
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
    }

    private void openDetail(String holiday, String year) {
        // The "year" extra is added only for a specific year; without it the detail activity reads
        // -1 and lists one holiday across all years. queryHolidays reaches this method only when
        // exactly one of year and holiday is "所有", so exactly one set of extras is sent.
        Intent intent = new Intent(this, UIHolidayDetailAty.class);
        if (!year.equals("所有")) {
            intent.putExtra("year", queryDate.getYear());
        }

        if (!holiday.equals("所有")) {
            intent.putExtra("info", holiday);
            intent.putExtra("group", selectedGroup);
        }
        startActivity(intent);
    }

    //设置假日
    private void setHolidayName(String name)
    {
        Resources res = getResources();
        float size = res.getDimension(R.dimen.holiday_botton_size_small);
        if (name.length() > 5) {
            size = res.getDimension(R.dimen.holiday_botton_size_small);
        }
        // queryHolidays and showHolidayPicker read this text later; "所有" here sends the query to
        // the detail screen.
        holidayText.setText(name);
    }

    //确定假日年份 ，由用户的选择时间依次确定
    private int parseYear(String year)
    {
        // Converts a lunar year string to a Gregorian year with getYearByGanZhi, using the current
        // queryDate year as the reference; if the call throws, it returns the current year.
        int result;
        try {
            result = CalendarHelper.getInstance().getYearByGanZhi(queryDate.getYear(), year);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            result = new Date(System.currentTimeMillis()).getYear() + 1900;
        }
        return result;
    }
}
