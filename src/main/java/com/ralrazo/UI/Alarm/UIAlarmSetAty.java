/*
 * Edits one alarm. The screen starts from fixed defaults or from an alarm passed in the intent
 * extras. A seven-slot weekday array is kept in step with seven checkboxes, and each change
 * rebuilds the repeat label and the countdown. The finish button saves the alarm through the
 * controller's alarm data and schedules a repeating AlarmManager broadcast keyed by the stored
 * alarm id. The delete button removes the loaded alarm instead. Both buttons close the screen
 * afterwards.
 */
package com.ralrazo.UI.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.CheckImageView;
import com.ralrazo.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class UIAlarmSetAty extends UIBaseAty implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		CheckImageView.OnCheckedChangeListener {
	/**
	 * Singleton from CalendarController.getInstance; its getAlarmData() is the store that every
	 * add, update, delete and list call goes through.
	 */
	public CalendarController controller = null;

	TextView nextTimeText = null;
	TextView repeatText = null;
	Button deleteButton = null;

	CheckBox weekDayBox1, weekDayBox2, weekDayBox3, weekDayBox4, weekDayBox5, weekDayBox6, weekDayBox7;

    private com.ralrazo.Ctrl.TimePickerCtrl timePicker = null;
	private CheckImageView fiveCheck;
	private CheckImageView vibrateCheck;
	private LinearLayout timeLayout;
	/**
	 * Slot i stands for day code i+1, so slot 0 is "1" and slot 6 is "7". The elements are Boolean
	 * objects and stay null until loadData fills them.
	 */
	Boolean weekDays[] = new Boolean[7];
	AlarmInfo alarmInfo;
	/**
	 * Comma-separated day codes built by buildWeekString, for example "1,3,7". An empty value
	 * means the alarm fires once.
	 */
	String weekRepeat = "";
	private boolean vibrate = false;
	private boolean fiveMinute = false;
	int hour, minute;
	/**
	 * Read from the "isnew" extra. It chooses between adding and updating in saveAlarmInfo, and
	 * between the request code and the stored id in createPendingIntent.
	 */
	Boolean isNew = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Analytics.submitEvent(this, 340103);
		this.setContentView(R.layout.set_voice_alarm_edit);
		controller = CalendarController.getInstance(getBaseContext());
		// initViews must run first because loadData writes into the views it looks up.
		initViews();
		loadData();
		Runnable r = new Runnable() {

			@Override
			public void run() {
				showTimePicker();
			}
		};

		// Posting the picker setup delays it by 20 ms, so it runs after onCreate returns.
		// timePicker stays null until then, and saveAlarm reads from it.
		handler.postDelayed(r, 20);
		setTitleText("SettingWeather");

	}

	void initViews() {
		nextTimeText = (TextView) findViewById(R.id.setting_next_time_tv);
		repeatText = (TextView) findViewById(R.id.tvAlarmRepeat);
		deleteButton = (Button) findViewById(R.id.btnDelete);
		weekDayBox1 = (CheckBox) findViewById(R.id.weekCheckBox1);
		weekDayBox2 = (CheckBox) findViewById(R.id.weekCheckBox2);
		weekDayBox3 = (CheckBox) findViewById(R.id.weekCheckBox3);
		weekDayBox4 = (CheckBox) findViewById(R.id.weekCheckBox4);
		weekDayBox5 = (CheckBox) findViewById(R.id.weekCheckBox5);
		weekDayBox6 = (CheckBox) findViewById(R.id.weekCheckBox6);
		weekDayBox7 = (CheckBox) findViewById(R.id.weekCheckBox7);
		// Listeners are attached before loadData calls setChecked, so loading the saved days also
		// fires onCheckedChanged.
		weekDayBox1.setOnCheckedChangeListener(this);
		weekDayBox2.setOnCheckedChangeListener(this);
		weekDayBox3.setOnCheckedChangeListener(this);
		weekDayBox4.setOnCheckedChangeListener(this);
		weekDayBox5.setOnCheckedChangeListener(this);
		weekDayBox6.setOnCheckedChangeListener(this);
		weekDayBox7.setOnCheckedChangeListener(this);

		fiveCheck = (CheckImageView) findViewById(R.id.setting_alarm_five_check);
		fiveCheck.setOnCheckedChangeListener(this);
		vibrateCheck = (CheckImageView) findViewById(R.id.setting_alarm_vibrate_check);
		vibrateCheck.setOnCheckedChangeListener(this);

		findViewById(R.id.setting_weather_btn_back).setOnClickListener(this);
		findViewById(R.id.setting_alarm_btn_finish).setOnClickListener(this);

		findViewById(R.id.setting_notify_weather_layout).setOnClickListener(this);
		findViewById(R.id.setting_alarm_five_layout).setOnClickListener(this);

		deleteButton.setOnClickListener(this);
		timeLayout = (LinearLayout) findViewById(R.id.setting_alarm_time_ll);
	}

	void loadData() {
		// With no alarm to edit, the first five slots are on, the last two are off, and the time
		// is 08:30.
		weekDays[0] = true;
		weekDays[1] = true;
		weekDays[2] = true;
		weekDays[3] = true;
		weekDays[4] = true;
		weekDays[5] = false;
		weekDays[6] = false;
		fiveCheck.setChecked(false);
		hour = 8;
		minute = 30;

		try {
			// If the extras are missing, the first call throws and is caught here. The defaults
			// stay, isNew keeps its initial true, and the delete button stays visible.
			Bundle bundle = this.getIntent().getExtras();
			isNew = bundle.getBoolean("isnew");
			if (isNew) {
				deleteButton.setVisibility(View.GONE);
			}
			// edit mode
			if (!isNew) {
				alarmInfo = (AlarmInfo) bundle.getSerializable("item");
				// An isWorking value of "2" is what saveAlarmInfo writes for a one-shot alarm, so
				// the stored week is cleared for it.
				if (alarmInfo.getIsWorking().equals("2")) {
					weekRepeat = "";
					alarmInfo.setWeek("");
				}
				hour = Integer.parseInt(alarmInfo.getHourTime());
				minute = Integer.parseInt(alarmInfo.getMinTime());
				vibrate = alarmInfo.getIsVibrate().equals("1");
				fiveMinute = alarmInfo.getIsFiveModel().equals("1");
				weekDays[0] = false;
				weekDays[1] = false;
				weekDays[2] = false;
				weekDays[3] = false;
				weekDays[4] = false;
				weekDays[5] = false;
				weekDays[6] = false;

				// Each comma token switches on its slot, and any token other than "1" to "7" is
				// ignored. An empty week splits to a single "" token, so all seven slots stay off.
				weekRepeat = alarmInfo.getWeek();
				String[] weeks = weekRepeat.split(",");
				for (int i = 0; i < weeks.length; i++) {
					if (weeks[i].equals("1")) {
						weekDays[0] = true;
					} else {
						if (weeks[i].equals("2")) {
							weekDays[1] = true;
						} else {
							if (weeks[i].equals("3")) {
								weekDays[2] = true;
							} else {
								if (weeks[i].equals("4")) {
									weekDays[3] = true;
								} else {
									if (weeks[i].equals("5")) {
										weekDays[4] = true;
									} else {
										if (weeks[i].equals("6")) {
											weekDays[5] = true;
										} else {
											if (weeks[i].equals("7")) {
												weekDays[6] = true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These calls fire onCheckedChanged2, which reapplies the same values to the fields.
		vibrateCheck.setChecked(vibrate);
		fiveCheck.setChecked(fiveMinute);
		updateRepeatText();
		updateCountdown();
		try {
			weekDayBox1.setChecked(weekDays[0]);
			weekDayBox2.setChecked(weekDays[1]);
			weekDayBox3.setChecked(weekDays[2]);
			weekDayBox4.setChecked(weekDays[3]);
			weekDayBox5.setChecked(weekDays[4]);
			weekDayBox6.setChecked(weekDays[5]);
			weekDayBox7.setChecked(weekDays[6]);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_notify_weather_layout:
			// The row click is forwarded to the check view, so the same listener path updates the
			// field.
			vibrateCheck.performClick();
			break;
		case R.id.setting_weather_btn_back:
			setResult(RESULT_OK, null);
			finish();
			break;
		case R.id.setting_alarm_five_layout:
			fiveCheck.performClick();
			break;
		case R.id.setting_alarm_btn_finish:
            Analytics.submitEvent(this, 340104);
			saveAlarm();
			finish();
			break;
		case R.id.btnDelete:
			deleteAlarm();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only message code 2 is handled; every other code is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(UIAlarmSetAty.this, "", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/** 删除当前闹钟 */
	private void deleteAlarm() {
		// Deletes the alarmInfo loaded from the "item" extra in edit mode.
		controller.getAlarmData().deleteAlarm(alarmInfo);
	}

	/** 增删改操作闹钟 */
	protected void saveAlarm() {
		// This needs the picker built by showTimePicker's delayed run. The time is padded to four
		// digits, so 8:05 becomes "0805".
		hour = timePicker.getHour();
		minute = timePicker.getMinute();

		String hourstring = hour + "";
		String minstring = minute + "";
		if (hour < 10) {
			hourstring = "0" + hour;
		}
		if (minute < 10) {
			minstring = "0" + minute;
		}
		buildWeekString();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Both branches schedule a repeat every 24 * 3600000 = 86,400,000 ms. They differ in the
		// week string passed and in the isRepeat flag saved.
		if (weekRepeat.length() == 0) {
			long nextAlarmTime = AlarmTimeUtil.getNextAlarmTime(2, "", hourstring + "" + minstring);
			AlarmInfo resultAlarm = saveAlarmInfo(nextAlarmTime, false);
			int requestCode = 0;
			// The stored id becomes the request code. An empty id falls back to 0, and an id that
			// is not numeric makes parseInt throw.
			if (!resultAlarm.getIdAlarmInfo().equals("")) {
				requestCode = Integer.parseInt(resultAlarm.getIdAlarmInfo());
			}
			am.setRepeating(AlarmManager.RTC_WAKEUP, nextAlarmTime, 24 * 3600000,
					createPendingIntent(requestCode));

		} else {
			long nextAlarmTime = AlarmTimeUtil.getNextAlarmTime(2, weekRepeat, hourstring + "" + minstring);
			AlarmInfo resultAlarm = saveAlarmInfo(nextAlarmTime, true);
			int requestCode = 0;
			if (!resultAlarm.getIdAlarmInfo().equals("")) {
				requestCode = Integer.parseInt(resultAlarm.getIdAlarmInfo());
			}
			am.setRepeating(AlarmManager.RTC_WAKEUP, nextAlarmTime, 24 * 3600000,
					createPendingIntent(requestCode));
		}
	}

	/**
	 * 创建闹钟广播的PendingIntent
	 * 
	 * @param requestCode
	 */
	protected PendingIntent createPendingIntent(int requestCode) {
		Intent intent = new Intent();
		// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even when it is in the
		// stopped state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("fromAlarm", true);
		intent.putExtra("isStop", false);
		// A new alarm carries the request code as text, while an edited one carries its stored id.
		if (isNew) {
			intent.putExtra("requestCode", requestCode + "");
		} else {
			intent.putExtra("requestCode", alarmInfo.getIdAlarmInfo());
		}
		intent.setAction("com.ralrazo.UI.Alarm.AlarmReceivers");
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent with the same request code and
		// refreshes its extras. setRepeating with an equal PendingIntent then replaces the earlier
		// schedule instead of adding another.
		return PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 保存闹钟信息
	 * 
	 * @param nextAlarmTime
	 * @param isRepeat
	 */
	protected AlarmInfo saveAlarmInfo(long nextAlarmTime, Boolean isRepeat) {
		// In edit mode the loaded object is changed in place; otherwise a fresh one is created.
		if (alarmInfo != null) {

		} else {
			alarmInfo = new AlarmInfo();
		}
		// Hour and minute are stored without padding, so 8:05 is saved as "8" and "5". loadData
		// parses them back with parseInt.
		alarmInfo.setHourTime(hour + "");
		alarmInfo.setMinTime(minute + "");
		if (vibrate) {
			alarmInfo.setIsVibrate("1");
		} else {
			alarmInfo.setIsVibrate("0");
		}
		if (fiveMinute) {
			alarmInfo.setIsFiveModel("1");
		} else {
			alarmInfo.setIsFiveModel("0");
		}
		if (isRepeat) {
			alarmInfo.setWeek(weekRepeat);
		} else {
			alarmInfo.setWeek("");
		}
		if (!isRepeat) {
			alarmInfo.setIsWorking("2");
		} else {
			alarmInfo.setIsWorking("1");
		}
		// A new alarm stores its first fire time in ms as text. That value later helps tell it
		// apart from other alarms with the same settings.
		if (isNew) {
			alarmInfo.setNowDate(nextAlarmTime + "");
			controller.getAlarmData().addAlarm(alarmInfo);
			List<AlarmInfo> list = new ArrayList<AlarmInfo>();
			// The alarm added above carries no id yet, so the list is reloaded and searched. The
			// first entry matching every field plus nowDate supplies the id used as the request
			// code.
			controller.getAlarmData().getAlarms(list);
			// 找到刚保存的闹钟以取得其id
			for (AlarmInfo alarmInfo2 : list) {
				if (alarmInfo2.getHourTime().equals(alarmInfo.getHourTime())
						&& alarmInfo2.getMinTime().equals(alarmInfo.getMinTime())
						&& alarmInfo2.getIsFiveModel().equals(alarmInfo.getIsFiveModel())
						&& alarmInfo2.getIsVibrate().equals(alarmInfo.getIsVibrate())
						&& alarmInfo2.getIsWorking().equals(alarmInfo.getIsWorking())
						&& alarmInfo2.getNowDate().equals(alarmInfo.getNowDate())) {

					alarmInfo.setIdAlarmInfo(alarmInfo2.getIdAlarmInfo());
					break;
				}
			}
		} else {
			controller.getAlarmData().updateAlarm(alarmInfo);
		}

		return alarmInfo;
	}

	/**
	 * 设置周重复表示
	 */
	protected void buildWeekString() {
		// For slots 0, 2 and 6 the result is "1,3,7". For slots 0 to 4 it is "1,2,3,4,5,", because
		// only the last slot is written without a trailing comma.
		weekRepeat = "";
		for (int i = 0; i < weekDays.length; i++) {
			if (i!=6) {
				if (weekDays[i])
					weekRepeat += (i + 1) + ",";
			} else {
				if (weekDays[i]) {
					weekRepeat += "7";
				}
			}
		}
	}

	/**
	 * 为将要开启的闹钟，刷新倒计时
	 */
	protected void updateCountdown() {
		buildWeekString();
		long timeLeft;
		// A one-shot alarm uses the current weekday instead of a week string. Calendar.DAY_OF_WEEK
		// - 1 gives 0 for Sunday through 6 for Saturday.
		if (weekRepeat.length() == 0) {
			String hourstring = hour + "";
			String minstring = minute + "";
			if (hour < 10) {
				hourstring = "0" + hour;
			}
			if (minute < 10) {
				minstring = "0" + minute;
			}
			Calendar c = Calendar.getInstance();
			int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
			// These locals shadow the hour and minute fields and hold the current clock time.
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			Boolean ischange = true;
			// If the alarm time has already been reached today, the next day's index is passed.
			// For example, at 09:00 with an alarm at 08:30, ischange is false and day_of_week + 1
			// is used.
			if (hour > Integer.parseInt(hourstring)) {
				ischange = false;
			} else {
				if (hour == Integer.parseInt(hourstring)) {
					if (minute >= Integer.parseInt(minstring)) {
						ischange = false;
					}
				}
			}
			long nextAlarmTime = AlarmTimeUtil.getNextAlarmTime(2, ischange ? day_of_week + "" : (day_of_week + 1)
					+ "", hourstring + minstring);
			timeLeft = nextAlarmTime - System.currentTimeMillis();
		} else {
			long nextAlarmTime = AlarmTimeUtil.getNextAlarmTime(2, weekRepeat, String.format("%02d%02d", this.hour, this.minute));
			timeLeft = nextAlarmTime - System.currentTimeMillis();

		}

		// This formatted value is only printed to standard output; the displayed text is built
		// below.
		Date curDate = new Date(timeLeft);
		SimpleDateFormat sdf = null;
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(curDate);
		sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String sdfStr = sdf.format(gc.getTime());
		System.out.println(sdfStr);

		// Worked example: 90,061,000 ms gives 1 day and 1 hour. The remaining 61,000 ms gives 1
		// minute, which the +1 rounds up to 2, so any partial minute counts as a whole one.
		long days = timeLeft / (24 * 3600000);
		long hours = (timeLeft % (24 * 3600000)) / 3600000;
		long minutes = (timeLeft % 3600000) / 60000 + 1;
		// The +1 can push 59 minutes to 60, which carries into the hours. That carry can in turn
		// push 23 hours to 24, which carries into the days.
		if (minutes == 60) {
			hours += 1;
			minutes = 0;
		}
		if (hours == 24) {
			days += 1;
			hours = 0;
		}

		String countdownText = "";
		// Parts that are zero are left out, and the parts that remain are joined as bare numbers.
		if (days > 0) {
			countdownText += days + "";
		}
		if (hours > 0) {
			countdownText += hours + "";
		}
		if (minutes > 0) {

			countdownText += minutes + "";
		}
		nextTimeText.setText(countdownText);
	}

	void showTimePicker() {
		// The picker is built once. Its callback copies the chosen time into the fields and
		// refreshes the countdown.
		if (timePicker == null) {
            timePicker = new com.ralrazo.Ctrl.TimePickerCtrl(this, false, new OnTimeSetListener() {

                @Override
                public void onTimeSet(int hours, int minutes) {
                    hour = hours;
                    minute = minutes;
                    updateCountdown();
                }
            });
		}
		timePicker.setTime(hour, minute);
		timePicker.setScrollView((ScrollView) findViewById(R.id.time_set_scroll));
		// The picker view is added to the time layout on each call; onCreate's delayed runnable
		// makes the only call.
		timeLayout.addView(timePicker.getContentView());

	}

	@Override
	public void onCheckedChanged2(CheckImageView buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.setting_alarm_five_check:
            Analytics.submitEvent(this, 340102);
			fiveMinute = isChecked;
			break;
		case R.id.setting_alarm_vibrate_check:
            Analytics.submitEvent(this, 340101);
			vibrate = isChecked;
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box maps to its slot, and then both the repeat label and the countdown are rebuilt.
		// Any exception here is dropped silently.
		try {
			switch (buttonView.getId()) {
			case R.id.weekCheckBox1: {
				weekDays[0] = isChecked;
				break;
			}
			case R.id.weekCheckBox2:
				weekDays[1] = isChecked;
				break;
			case R.id.weekCheckBox3:
				weekDays[2] = isChecked;
				break;
			case R.id.weekCheckBox4:
				weekDays[3] = isChecked;
				break;
			case R.id.weekCheckBox5:
				weekDays[4] = isChecked;
				break;
			case R.id.weekCheckBox6:
				weekDays[5] = isChecked;
				break;
			case R.id.weekCheckBox7:
				weekDays[6] = isChecked;
				break;
			}
			updateRepeatText();
			updateCountdown();
		} catch (Exception ee) {

		}

	}

	protected void updateRepeatText() {
		// weekRepeat is rebuilt from the array first, so the label reflects the latest checkbox
		// state.
		buildWeekString();
		String text = formatWeekDays("", weekRepeat);
		repeatText.setText(text);
	}

	/**
	 * Callback type handed to the time picker in showTimePicker; it receives the hour and minute
	 * chosen by the user.
	 */
	public interface OnTimeSetListener {

		void onTimeSet(int hour, int minute);
	}

	public static String formatWeekDays(String text, String weeks) {
		// An empty string gets fixed text. So do three whole-set cases: codes 1 to 5 only, all
		// seven codes, and codes 6 and 7 only. These checks use contains on the whole string, so a
		// trailing comma does not matter. Any other set appends text code by code, and tokens
		// other than "1" to "7" add nothing.
		if (weeks.length() > 0) {
			if (weeks.contains("1") && weeks.contains("2") && weeks.contains("3") && weeks.contains("4")
					&& weeks.contains("5") && !weeks.contains("6") && !weeks.contains("7")) {
				text = "";
			} else {
				if (weeks.contains("1") && weeks.contains("2") && weeks.contains("3") && weeks.contains("4")
						&& weeks.contains("5") && weeks.contains("6") && weeks.contains("7")) {
					text = "";
				} else {
					if (!weeks.contains("1") && !weeks.contains("2") && !weeks.contains("3") && !weeks.contains("4")
							&& !weeks.contains("5") && weeks.contains("6") && weeks.contains("7")) {
						text = "";
					} else {

						String[] weekDays_t = weeks.split(",");
						for (int i = 0; i < weekDays_t.length; i++) {
							if (weekDays_t[i].equals("1")) {
								text += "";
							} else {
								if (weekDays_t[i].equals("2")) {
									text += "";
								} else {
									if (weekDays_t[i].equals("3")) {
										text += "";
									} else {
										if (weekDays_t[i].equals("4")) {
											text += "";
										} else {
											if (weekDays_t[i].equals("5")) {
												text += "";
											} else {
												if (weekDays_t[i].equals("6")) {
													text += "";
												} else {
													if (weekDays_t[i].equals("7")) {
														text += "";
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} else {
			text = "";
		}
		return text;
	}

}
