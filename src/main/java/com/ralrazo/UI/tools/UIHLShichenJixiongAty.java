/*
 * Shows, for one date, which of the twelve two-hour periods are marked good (吉) or not.
 * createIntent can attach a yyyy-MM-dd date, and onCreate falls back to today without one.
 * showDate is the single refresh path. It loads the day's YjcInfo from the controller's data
 * manager, turns each entry into a flag by whether it contains 吉, and feeds the dial and the item
 * list. When the date is today, it also highlights the current period and its explanation. The
 * date popup and the today button both call showDate again.
 */
package com.ralrazo.UI.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Ctrl.CalendarDatePopup;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.ShichenItemList;
import com.ralrazo.UI.huangli.ShichenJixiongView;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.util.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * 时辰吉凶
 */
public class UIHLShichenJixiongAty extends Activity {

	private DateInfo currentDate;

	private TextView dateText;
	private ShichenItemList itemList;
	private ShichenJixiongView jixiongDial;
	private TextView currentHourText;
	private TextView currentHourDetail;
	private TextView detailExplain;
	private LinearLayout currentHourLayout;
	private ImageView todayButton;

	private CalendarController controller;

	/**
	 * A null or empty date string attaches no extra, so the activity opens on today.
	 */
	public static Intent createIntent(Context context, String date) {
		Intent intent = new Intent(context, UIHLShichenJixiongAty.class);
		if (!TextUtils.isEmpty(date)) {
			intent.putExtra("date", new DateInfo(date, "yyyy-MM-dd"));
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huangli_shichen_jixiong);
		controller = CalendarController.getInstance(this);

		findViews();
		bindListeners();

		Intent ittIntent = getIntent();

		DateInfo today = CalendarHelper.getToday();
		DateInfo selectedDate = today;
		if (ittIntent.hasExtra("date")) {
			// The extra is read back as the DateInfo that createIntent serialized.
			selectedDate = (DateInfo) ittIntent.getSerializableExtra("date");
		}
		showDate(selectedDate);
	}

	private void findViews() {
		dateText = (TextView) findViewById(R.id.date_textview);
		jixiongDial = (ShichenJixiongView) findViewById(R.id.jixiong_zhuanpan);
		itemList = (ShichenItemList) findViewById(R.id.shichen_item_list);
		currentHourText = (TextView) findViewById(R.id.current_hour);
		currentHourDetail = (TextView) findViewById(R.id.current_hour_detail);
		detailExplain = (TextView) findViewById(R.id.detail_explain);
		currentHourLayout = (LinearLayout) findViewById(R.id.current_hour_layout);
		todayButton = (ImageView) findViewById(R.id.calendar_today);
	}

	private void bindListeners() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.titlebar_clickarea).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(v);
			}
		});

		todayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.submitEvent(todayButton.getContext(), 161002);
				DateInfo dateInfo = CalendarHelper.getToday();
				showDate(dateInfo);
			}
		});
	}

	/**
	 * Everything is recomputed from the given date. The anonymous callbacks capture this call's
	 * arrays and list, so an older list keeps its own data.
	 */
	private void showDate(final DateInfo date) {
		currentDate = date;
		final YjcInfo yjcInfo = loadYjcInfo(date);
		final boolean[] jiXiongFlags = parseJiXiongFlags(yjcInfo);
		final String[] hours = yjcInfo.getArrayJiXHours();
		final ArrayList<String> jiXiongList = yjcInfo.getArrayJiXiong();
		int selected = -1;
		int currentHour = -1;
		// Only today gets a current-period index; other dates keep selected and currentHour at -1
		// and show the today button instead.
		if (date.isToday()) {
			todayButton.setVisibility(View.GONE);
			currentHourLayout.setVisibility(View.VISIBLE);
			detailExplain.setVisibility(View.VISIBLE);

			Calendar calendar = Calendar.getInstance();
			currentHour = calendar.get(Calendar.HOUR_OF_DAY);
			// 每个时辰两小时，子时从23点开始
			selected = (((currentHour % 24) + 1) / 2) % 12;
			// If the list has no entry at that index, the current-period texts are left unchanged
			// although their layout is shown.
			if (selected < jiXiongList.size()) {
				currentHourText.setText(hours[selected]);
				if (jiXiongFlags[selected]) {
					currentHourDetail.setTextColor(getResources().getColor(R.color.jixiong_hour_ji));
				} else {
					currentHourDetail.setTextColor(getResources().getColor(R.color.jixiong_hour_xiong));
				}
				currentHourDetail.setText(jiXiongList.get(selected));

				// The explanation is looked up by the first two characters of the period's entry.
				String explain = getExplain(firstTwoChars(jiXiongList.get(selected)));
				detailExplain.setText(explain);
			}
		} else {
			todayButton.setVisibility(View.VISIBLE);
			currentHourLayout.setVisibility(View.GONE);
			detailExplain.setVisibility(View.GONE);
		}
		dateText.setText(formatDate(date));
		// currentHour is -1 for any day other than today.
		jixiongDial.setData(jiXiongFlags, date.isToday(), currentHour);
		// A final copy is needed because the anonymous callback below reads it; it is -1 when not
		// today.
		final int selectedIndex = selected;
		itemList.setupContent(new ShichenItemList.ShichenItemCallback() {

			@Override
			public void onClick(int index) {
				UIHLiExplainAty.startJiXiongExplain(UIHLShichenJixiongAty.this, date, yjcInfo, index);
			}

			@Override
			public boolean isJi(int index) {
				// Out-of-range indexes count as not good and give empty text, rather than
				// throwing.
				return index < jiXiongFlags.length ? jiXiongFlags[index] : false;
			}

			@Override
			public int getCurrentIndex() {
				return selectedIndex;
			}

			@Override
			public String getHour(int index) {
				return index < hours.length ? hours[index] : "";
			}

			@Override
			public String getDescription(int index) {
				return index < jiXiongList.size() ? firstTwoChars(jiXiongList.get(index)) : "";
			}
		});
	}

	private YjcInfo loadYjcInfo(DateInfo date) {
		YjcInfo yJyInfo = new YjcInfo();
		controller.getDataManager().fillYjcInfo(date, yJyInfo);
		return yJyInfo;
	}

	private void showDatePicker(View anchor) {
		Analytics.submitEvent(this, 161001);
		CalendarDatePopup.show(this, null, anchor, new CalendarDatePopup.OnDateSelectedListener() {

			@Override
			public void onDateSelected(DateInfo date) {
				showDate(date);
			}
		});
	}

	/**
	 * The result always has twelve slots. Slots without a list entry, or with a null entry, stay
	 * false, and entries past the twelfth are ignored.
	 */
	private boolean[] parseJiXiongFlags(YjcInfo info) {
		boolean[] jiXiongFlags = new boolean[12];
		ArrayList<String> jiXiongList = info.getArrayJiXiong();
		for (int i = 0; i < jiXiongFlags.length && i < jiXiongList.size(); i++) {
			String item = jiXiongList.get(i);
			jiXiongFlags[i] = item != null && item.contains("吉");
		}
		return jiXiongFlags;
	}

	/**
	 * Returns the describe text of the first match only, or an empty string when nothing is found.
	 */
	private String getExplain(String hour) {
		Vector<HuangLiExplainInfo> explainInfos = new Vector<HuangLiExplainInfo>();
		controller.getDataManager().fillHuangLiExplain(13, hour, explainInfos);

		String explain = "";
		if (explainInfos.size() != 0) {
			explain = explainInfos.firstElement().getDescribe();
		}
		return explain;
	}

	/**
	 * Strings longer than two characters are cut to their first two; strings of two characters or
	 * fewer give an empty string.
	 */
	private String firstTwoChars(String value) {
		return value.length() > 2 ? value.substring(0, 2) : "";
	}

	private String formatDate(DateInfo dateInfo) {
		return dateInfo.getYear() + "年" + dateInfo.getMonth() + "月" + dateInfo.getDay() + "日";
	}
}
