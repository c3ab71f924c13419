/*
 * Shows a list of holiday dates in one of two modes chosen by the intent extras. With a positive
 * "year" extra it lists every festival, solar term and other holiday found in that year, sorted by
 * date. Without one it lists a single named holiday's date for each year from 1900 to 2099.
 * loadArguments fills the header and creates the adapter with type 2 or 1. It then starts
 * HolidayLoader, whose doInBackground stores the list in the holidays field and whose
 * onPostExecute hands it to the adapter. textBuilder is one scratch buffer shared by
 * loadArguments, findHoliday and findHolidayDetail, and each of them clears it before use.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.Control.HolidayAdapter;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.task.AsyncOperation;
import com.nd.calendar.util.CalendarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Implements the raw Comparator so the activity can pass itself to Arrays.sort in
 * buildYearHolidays; compare casts both arguments to HolidayItem.
 */
public class UIHolidayDetailAty  extends UIBaseAty implements Comparator {
    private ListView listView;
    private TextView resultDesc;
    private TextView yearText;
    private TextView lunarYearText;
    private LinearLayout yearLayout;
    private ProgressBar progressBar;
    private TextView progressHint;
    /**
     * Shared scratch buffer; every user calls delete(0, length) first so text from an earlier item
     * never leaks into the next.
     */
    private StringBuilder textBuilder = new StringBuilder();

    private String info;
    private int group;
    /**
     * -1 means no year was passed; loadArguments and loadHolidayList both branch on year <= 0 to
     * pick the all-years mode.
     */
    private int year = -1;
    private HolidayAdapter adapter;
    /**
     * Written by HolidayLoader.doInBackground and read by onPostExecute, which passes it to
     * adapter.setData.
     */
    private ArrayList<HolidayAdapter.HolidayItem> holidays = null;

    private View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == =<br>
     *                  　　　 显示View 函数<br>
     * == == == == == == == == == == == == == == == == == == == == == == == == == == == =<br>
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_detail);
        initViews();
        // Must follow initViews, because loadArguments writes to resultDesc, yearText,
        // lunarYearText and yearLayout.
        loadArguments();

        setTitleText("HolidayDetail");
    }

    //加载活动传入的参数
    private void loadArguments() {
        try {
            // Type 1 is the all-years list of one holiday and type 2 is the one-year list; the
            // value goes to HolidayAdapter and is checked again in onPostExecute.
            int type = 1;
            Intent intent = getIntent();
            year = intent.getIntExtra("year", -1);
            if (year <= 0) {
                group = intent.getIntExtra("group", 0);
                info = intent.getStringExtra("info");
                resultDesc.setText("所有年份\n" + info);
                yearLayout.setVisibility(View.GONE);
            } else {
                type = 2;
                resultDesc.setText("一年的所有节日 ");
                DateInfo dateInfo = new DateInfo();
                dateInfo.setYear(year);
                // 1 December of the chosen year is the date whose lunar info supplies the
                // getTiangan, getDizhi and getShenxiao text shown in lunarYearText.
                dateInfo.setMonth(12);
                dateInfo.setDay(1);
                LunarInfo info = CalendarHelper.getInstance().getLunarInfo(dateInfo);
                // Zero-pads to four digits, so year 987 shows as "0987".
                yearText.setText(String.format("%04d", year));

                textBuilder.delete(0, textBuilder.length());
                textBuilder.append(info.getTiangan()).append(info.getDizhi()).append("年  ");
                textBuilder.append(info.getShenxiao());
                lunarYearText.setText(textBuilder.toString());
                yearLayout.setVisibility(View.VISIBLE);
            }
            adapter = new HolidayAdapter(this, type);
            // Started only after adapter is assigned, because onPostExecute calls adapter.setData.
            new HolidayLoader().execute();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //初始化显示窗口
    private void initViews() {

        adaptViewToScreen(R.id.viewbkId);

        findViewById(R.id.btn_back).setOnClickListener(backListener);        //"返回"按钮

        listView = (ListView)findViewById(R.id.lvData);
        resultDesc = (TextView)findViewById(R.id.tvResultDesc);
        yearText = (TextView)findViewById(R.id.tvYear);
        lunarYearText = (TextView)findViewById(R.id.tvYearLunar);
        yearLayout = (LinearLayout)findViewById(R.id.llYear);
        progressBar = (ProgressBar)findViewById(R.id.pbProgress);
        progressHint = (TextView)findViewById(R.id.tvProgressHint);

    }

    //生成指定年份的节日列表
    private ArrayList<HolidayAdapter.HolidayItem> buildYearHolidays(DateInfo dateInfo) {
        // Each name is looked up with its group index (0, 1 or 2) as the type passed to
        // getHolidayDate; names with no date that year are dropped by addHolidays.
        ArrayList<HolidayAdapter.HolidayItem> result = new ArrayList<HolidayAdapter.HolidayItem>();

        String[] festivals = {"春节", "元宵节", "寒食节", "姊妹节", "端午节",
                "龙船节", "火把节", "七夕情人节", "中元节", "中秋节",
                "重阳节", "苗年", "下元节", "腊八节", "小年", "除夕"};
        String[] solarTerms = {"立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏",
                "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
                "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒"};
        String[] otherHolidays = {"元旦", "情人节", "妇女节", "植树节", "愚人节",
                "劳动节", "青年节", "儿童节", "香港回归纪念日", "中共诞辰",
                "国庆节", "辛亥革命纪念日", "彝族年", "平安夜", "圣诞节", "感恩节"};
        addHolidays(0, dateInfo, festivals, result);
        addHolidays(1, dateInfo, solarTerms, result);
        addHolidays(2, dateInfo, otherHolidays, result);

        // 进行排序
        int nLen = result.size();
    // Copies the list into an array and sorts it with compare, which orders the zero-padded
    // "yyyy-MM-dd" date strings lexically; that matches calendar order, so "2024-02-10" sorts
    // before "2024-10-01".
    HolidayAdapter.HolidayItem[] holidayItems = new HolidayAdapter.HolidayItem[nLen];
        for (int nIdx = 0; nIdx < nLen; nIdx++) {
            holidayItems[nIdx] = result.get(nIdx);
        }
        Arrays.sort(holidayItems, this);
        result.clear();
        // subList(0, nLen) covers the whole array, so the list is refilled with every item in
        // sorted order.
        result.addAll(Arrays.asList(holidayItems).subList(0, nLen));
        return result;
    }

    private void addHolidays(int type, DateInfo date, String[] holidays, ArrayList<HolidayAdapter.HolidayItem> result) {
        for (String name : holidays) {
            HolidayAdapter.HolidayItem item = findHoliday(type, date, name);
            if (item != null) {
                result.add(item);
            }
        }
    }

    private HolidayAdapter.HolidayItem findHoliday(int type, DateInfo date, String name) {
        // A returned year <= 0 means the holiday was not found and yields null. Otherwise the
        // title is the name, the subtitle is the lunar month and day, date is "yyyy-MM-dd", and
        // detail holds the date and week name, then the month and day from getGanZhiMonth and
        // getGanZhiDay on a second line. Any exception also yields null, so addHolidays skips that
        // name.
        HolidayAdapter.HolidayItem result = null;
        try {
            CalendarHelper helper = CalendarHelper.getInstance();
            DateInfo dateInfo = helper.getHolidayDate(type, name, date, 1);
            if (dateInfo.getYear() > 0) {
                LunarInfo info = helper.getLunarInfo(dateInfo);
                result = new HolidayAdapter.HolidayItem();
                result.title = name;
                textBuilder.delete(0, textBuilder.length());
                textBuilder.append(info.getMonthname()).append("月").append(info.getDayname());
                result.subtitle = textBuilder.toString();
                // The date must stay zero-padded, because compareByDate sorts items by this
                // string.
                result.date = String.format("%04d-%02d-%02d", dateInfo.getYear(), dateInfo.getMonth(), dateInfo.getDay());
                textBuilder.delete(0, textBuilder.length());
                textBuilder.append(result.date);
                textBuilder.append("  ").append(CalendarHelper.getWeekName(dateInfo)).append("\n");
                textBuilder.append(helper.getGanZhiMonth(dateInfo)).append("月  ");
                textBuilder.append(helper.getGanZhiDay(dateInfo)).append("日");
                result.detail = textBuilder.toString();
            }
        }
        catch (Exception exception) {
            result = null;
            exception.printStackTrace();
        }
        return result;
    }

    private ArrayList<HolidayAdapter.HolidayItem> findHolidaysByName(int type, String holiday) {
       // Uses 12 December of each year from 1900 to 2099 as the reference date, giving at most 200
       // items. An exception anywhere turns the whole result into null, and that null is what
       // doInBackground stores.
       ArrayList<HolidayAdapter.HolidayItem> result = new ArrayList<HolidayAdapter.HolidayItem>();
        try {
            DateInfo date = new DateInfo();
            date.setMonth(12);
            date.setDay(12);

            // The isFinishing check lets this long loop stop once the activity is closing.
            for (int year = 1900; year < 2100 && !isFinishing(); year++) {
                date.setYear(year);
                HolidayAdapter.HolidayItem item = findHolidayDetail(type, date, holiday);
                if (null != item) {
                    result.add(item);
                }
            }
        }
        catch (Exception exception) {
            result = null;
            exception.printStackTrace();
        }
        return result;
    }

    private HolidayAdapter.HolidayItem findHolidayDetail(int type, DateInfo date, String holiday) {
       // Unlike findHoliday, the title here is the "yyyy-MM-dd" date, so its first four characters
       // are the year; addListHeaderFooter relies on this. The date field is left unset.
       HolidayAdapter.HolidayItem result = null;
        try {
            CalendarHelper calendarHelper = CalendarHelper.getInstance();
            DateInfo dateInfo = calendarHelper.getHolidayDate(type, holiday, date, 1);
            if (dateInfo.getYear() <= 0) {
                return null;
            }

            LunarInfo info = calendarHelper.getLunarInfo(dateInfo);
            result = new HolidayAdapter.HolidayItem();
            // For 22 June 2023 the title is "2023-06-22", and substring(0, 4) gives "2023".
            result.title = String.format("%04d-%02d-%02d", dateInfo.getYear(), dateInfo.getMonth(), dateInfo.getDay());
            result.subtitle = CalendarHelper.getWeekName(dateInfo);
            textBuilder.delete(0, textBuilder.length());
            textBuilder.append(info.getTiangan()).append(info.getDizhi()).append("年  ");
            textBuilder.append(info.getMonthname()).append("月").append(info.getDayname());
            textBuilder.append("\n");
            textBuilder.append(calendarHelper.getGanZhiMonth(dateInfo)).append("月  ");
            textBuilder.append(calendarHelper.getGanZhiDay(dateInfo)).append("日");
            result.detail = textBuilder.toString();
        }
        catch (Exception exception) {
            result = null;
            exception.printStackTrace();
        }
        return result;
    }

    private void addListHeaderFooter() {
        // Adds a header naming the first item's year and a footer naming the last item's year; a
        // list running from 1900 to 2099 gives 1900 and 2099. It does nothing on an empty adapter,
        // and a title shorter than four characters would throw and be caught.
        try {
            if (adapter != null && adapter.getCount() > 0) {

                TextView tvFooterHeader = createHintView();
                tvFooterHeader.setText(String.format("暂时只提供%s之后的数据!", ((HolidayAdapter.HolidayItem) adapter.getItem(0)).title.substring(0, 4)));
                listView.addHeaderView(tvFooterHeader);

                TextView tvFooterTail = createHintView();
                tvFooterTail.setText(String.format("暂时只提供%s之前的数据!", ((HolidayAdapter.HolidayItem) adapter.getItem(adapter.getCount() - 1)).title.substring(0, 4)));
                listView.addFooterView(tvFooterTail);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a plain TextView with a fixed height taken from holiday_item_height, used for both
     * the header and the footer.
     */
    private TextView createHintView()
    {
        TextView tvFooter = new TextView(this);
        tvFooter.setWidth(-1);
        tvFooter.setHeight(getResources().getDimensionPixelSize(R.dimen.holiday_item_height));
        tvFooter.setGravity(17);
        tvFooter.setTextColor(getResources().getColor(R.color.tool_lable_text_color));
        return tvFooter;
    }

    /**
     * The all-years branch passes the group and info values read from the intent in loadArguments.
     */
    private ArrayList<HolidayAdapter.HolidayItem> loadHolidayList() {
        ArrayList<HolidayAdapter.HolidayItem> list;
        if (year <= 0) {
            list = findHolidaysByName(group, info);
        } else {
            DateInfo dateInfo = new DateInfo();
            dateInfo.setYear(year);
            dateInfo.setMonth(12);
            dateInfo.setDay(1);
            list = buildYearHolidays(dateInfo);
        }
        return list;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByDate((HolidayAdapter.HolidayItem)obj1, (HolidayAdapter.HolidayItem)obj2);
    }

    /**
     * Items reach this comparator only through buildYearHolidays, whose findHoliday always sets
     * date.
     */
    public int compareByDate(HolidayAdapter.HolidayItem item1, HolidayAdapter.HolidayItem item2) {
        return item1.date.compareTo(item2.date);
    }

    private class HolidayLoader extends AsyncOperation{
        @Override
        protected int doInBackground()
        {
            // The result is passed back through the holidays field rather than the int return
            // value.
            holidays = loadHolidayList();
            return 0;
        }

        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
            progressHint.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(int result)
        {
            // Skips every view update once the activity is finishing.
            if (!isFinishing()) {
                adapter.setData(holidays);
                // Header and footer are added only for type 1, whose titles start with the year;
                // they are added before setAdapter, which older Android versions require for
                // addHeaderView.
                if (adapter.getType() == 1) {
                    addListHeaderFooter();
                }
                listView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                progressHint.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onError(int nError)
        {

        }
    }
}
