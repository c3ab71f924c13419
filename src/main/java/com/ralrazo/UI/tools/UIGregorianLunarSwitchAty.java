/*
 * Converts a date between the Gregorian and lunar calendars and shows both forms. onCreate starts
 * from today's Gregorian date, and the DateWheelPicker is given the activity as its change
 * listener. Each onDateChanged call converts on a new thread while holding the activity lock, so
 * convertDate can rewrite gregorianDate and lunarDate. The two result strings are then posted back
 * to the UI thread. The mode field, set by the mode buttons, decides which string ResultView shows
 * first.
 */
package com.ralrazo.UI.tools;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.util.CalendarHelper;

public class UIGregorianLunarSwitchAty extends UIBaseAty implements
		View.OnClickListener, DateWheelPicker.OnDateChangeListener {
	/**
	 * 1 means the Gregorian mode is selected and 2 the lunar mode; only DateModeClickListener
	 * changes it.
	 */
	private int mode = 1;

	private LinearLayout resultLayout;
	private Button gregorianButton;
	private Button lunarButton;
	private TextView gregorianLabel;
	private TextView lunarLabel;
	private DateWheelPicker datePicker;
	private ResultView resultView;

	// 记录公历、阴历日期
	private DateInfo lunarDate;
	/**
	 * Both dates are rewritten in place by convertDate on a worker thread while holding the
	 * activity lock.
	 */
	private DateInfo gregorianDate;
	// Incremented per date change; older conversions and results are dropped.
	private volatile int dateChangeSeq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gregorian_lunar_switch);

		gregorianDate = CalendarHelper.getToday();

		initViews();
		setTitleText("GregorianLunarSwitch");
	}

	private void initViews() {
		YiJiSearcher.adaptBackground(findViewById(R.id.viewbkId),
				getWindowManager().getDefaultDisplay());

		resultLayout = (LinearLayout) findViewById(R.id.vf_result);
		gregorianButton = (Button) findViewById(R.id.rbGregorian);
		lunarButton = (Button) findViewById(R.id.rbLunar);
		gregorianLabel = (TextView) findViewById(R.id.rbGregorianTextView);
		lunarLabel = (TextView) findViewById(R.id.rbLunarTextView);

		findViewById(R.id.btn_back).setOnClickListener(this);
		gregorianButton.setOnClickListener(new DateModeClickListener());
		lunarButton.setOnClickListener(new DateModeClickListener());

		// 设置日期选择器
		resultView = new ResultView(this);
		resultLayout.addView(resultView.getView());
		// 2099 is the same upper year bound that onDateChanged checks before it builds any result
		// text.
		datePicker = new DateWheelPicker(this,
				findViewById(R.id.rl_gregorian_picker), this, 2099);
		// The picker gets its first date, today's Gregorian date, 150 ms after setup rather than
		// at once.
		resultLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				datePicker.setDate(0, gregorianDate);
			}
		}, 150);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * 日期模式按钮 单击事件监听器
	 *
	 */
	public class DateModeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One instance serves both mode buttons and branches on the clicked view's id.
			Drawable radioSelected = getResources().getDrawable(
					R.drawable.icon_calendar_translater_selected);
			Drawable radioNormal = getResources().getDrawable(
					R.drawable.icon_calendar_translater_default);
			// setCompoundDrawables draws a drawable only within bounds set beforehand, so each
			// drawable is sized to its minimum width and height here.
			radioSelected.setBounds(0, 0, radioSelected.getMinimumWidth(),
					radioSelected.getMinimumHeight());
			radioNormal.setBounds(0, 0, radioNormal.getMinimumWidth(),
					radioNormal.getMinimumHeight());

			Drawable radioChecked = getResources().getDrawable(
					R.drawable.icon_calendar_radio_checked);
			Drawable radioUnchecked = getResources().getDrawable(
					R.drawable.icon_calendar_radio_unchecked);

			radioChecked.setBounds(0, 0, radioChecked.getMinimumWidth(),
					radioChecked.getMinimumHeight());
			radioUnchecked.setBounds(0, 0, radioUnchecked.getMinimumWidth(),
					radioUnchecked.getMinimumHeight());

			switch (v.getId()) {
			case R.id.rbLunar:
				mode = 2;
				lunarButton.setCompoundDrawables(radioChecked, null, null, null);
				gregorianButton.setCompoundDrawables(radioUnchecked, null,
						null, null);
				gregorianLabel.setCompoundDrawables(radioNormal, null, null,
						null);
				lunarLabel.setCompoundDrawables(radioSelected, null, null, null);
				// Reloads the picker in lunar terms from the last converted lunarDate, which
				// convertDate keeps matched to gregorianDate.
				datePicker.setDate(1, lunarDate);
				break;
			case R.id.rbGregorian:
				mode = 1;
				lunarButton
						.setCompoundDrawables(radioUnchecked, null, null, null);
				gregorianButton.setCompoundDrawables(radioChecked, null, null,
						null);
				gregorianLabel.setCompoundDrawables(radioSelected, null, null,
						null);
				lunarLabel.setCompoundDrawables(radioNormal, null, null, null);
				datePicker.setDate(0, gregorianDate);
				break;
			}
		}
	}

	@Override
	public void onDateChanged(final int type, final DateInfo date) {
		// Each call takes a new number, and the worker and the posted runnable compare it with the
		// latest one.
		final int seq = ++dateChangeSeq;
		new Thread(new Runnable() {

			@Override
			public void run() {
				final StringBuilder gregorianResult = new StringBuilder();
				final StringBuilder lunarResult = new StringBuilder();

				synchronized (UIGregorianLunarSwitchAty.this) {
				// The check runs inside the lock, so a change that was superseded while waiting
				// skips conversion and posts nothing.
				if (seq != dateChangeSeq)
					return;
				// After this call both dates describe the picked day, whichever calendar it was
				// picked in.
				convertDate(type, date);

				// A Gregorian year outside 1900–2099 leaves both builders empty, so ResultView is
				// given two empty strings. For example, year 2100 clears the display.
				if (gregorianDate.getYear() > 2099
						|| gregorianDate.getYear() < 1900) {

				} else {
					// Supplies the lunar month and day names used below; the year is printed as a
					// number.
					LunarInfo lunar = datePicker.toLunar(lunarDate);

					if (lunarDate.getYear() > 2099
							|| lunarDate.getYear() < 1900) {

					} else {
						gregorianResult.append("公元").append(gregorianDate.getYear()).append("年\n")
								.append(gregorianDate.getMonth()).append("月")
								.append(gregorianDate.getDay()).append("日\n")
								.append(CalendarHelper.getWeekName(gregorianDate));
						lunarResult.append("农历");
						lunarResult.append(lunarDate.getYear()).append("年\n");
						lunarResult.append(lunar.getMonthname()).append("月");
						lunarResult.append(lunar.getDayname());
					}
				}
				}

				// The builders are complete before this post, so the UI thread only reads finished
				// text.
				resultLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						// A newer change made during the 150 ms delay makes this result stale, so
						// it is dropped.
						if (seq != dateChangeSeq)
							return;
						// Mode 1 shows the Gregorian text first and mode 2 the lunar text first.
						switch (mode) {
						case 1:
							resultView.setTexts(gregorianResult.toString(),
									lunarResult.toString());
							break;
						case 2:
							resultView.setTexts(lunarResult.toString(),
									gregorianResult.toString());
							break;
						}
					}
				}, 150);
			}
		}).start();
	}

	/**
	 * A null date changes neither field, and a type other than 0 or 1 does nothing. The picked
	 * values are copied into the activity's own DateInfo, and the other calendar's date is
	 * replaced by a freshly converted object.
	 */
	private void convertDate(int type, DateInfo date) {
		if (date == null)
			return;

		CalendarHelper lp = CalendarHelper.getInstance();
		switch (type) {
		case 0:
			if (gregorianDate == null) {
				gregorianDate = new DateInfo();
			}
			gregorianDate.setYear(date.getYear());
			gregorianDate.setMonth(date.getMonth());
			gregorianDate.setDay(date.getDay());
			// Hour is forced to 0 so only the day fields affect the conversion.
			gregorianDate.setHour(0);
			lunarDate = lp.solarToLunar(gregorianDate);
			break;
		case 1:
			if (lunarDate == null) {
				lunarDate = new DateInfo();
			}
			lunarDate.setYear(date.getYear());
			lunarDate.setMonth(date.getMonth());
			lunarDate.setDay(date.getDay());
			// For lunar input the IsRunYue flag is copied too, because the day alone does not fix
			// the lunar date.
			lunarDate.setIsRunYue(date.getIsRunYue());
			lunarDate.setHour(0);
			gregorianDate = lp.lunarToSolar(lunarDate);
			break;
		}
	}
}
