/*
 * Lists the voice weather alarms with their time, weekdays and an on/off switch, and opens
 * UIAlarmSetAty to add or edit one. The alarms field is the adapter's backing list. onResume
 * refills it from the controller's alarm data, so changes made in the edit screen show on return.
 * Toggling a switch goes through setWorking, which changes the stored state, registers or cancels
 * the system alarm, and saves the alarm.
 */
package com.ralrazo.UI.Alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音天气闹钟列表：每个闹钟的时刻、重复的星期和开关；点一个编辑，"添加"新建（都在 UIAlarmSetAty）。
 */
public class UIAlarmListAty extends UIBaseAty {

	/**
	 * Indexed by weekday minus one, so 1 maps to 一 and 7 to 日, the numbering AlarmTimeUtil uses.
	 */
	private static final String WEEK_NAMES = "一二三四五六日";

	/**
	 * Shared with AlarmAdapter; it is cleared and refilled in place so the adapter keeps pointing
	 * at the same list.
	 */
	private final List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
	private AlarmAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_list);
		ListView listView = (ListView) findViewById(R.id.lv_alarms);
		// The no-alarm text replaces the list whenever the adapter has zero rows.
		listView.setEmptyView(findViewById(R.id.tv_no_alarm));
		adapter = new AlarmAdapter();
		listView.setAdapter(adapter);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_alarm_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIAlarmListAty.this, UIAlarmSetAty.class);
				intent.putExtra("isnew", true);
				// Request code 1 is shared by add and edit; the list is refreshed by onResume
				// rather than from the result.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAlarms();
	}

	private void loadAlarms() {
		alarms.clear();
		CalendarController.getInstance(this).getAlarmData().getAlarms(alarms);
		adapter.notifyDataSetChanged();
	}

	/** "07:30  一二三四五"；不重复的为"只响一次"。 */
	static String describe(AlarmInfo alarm) {
		// Hour and minute are stored as strings and padded here, so "7" and "5" become "07:05  ".
		// Example: week "1,2,3,4,5" gives "07:30  一二三四五".
		StringBuilder sb = new StringBuilder(String.format("%02d:%02d  ", Integer.parseInt(alarm.getHourTime()),
				Integer.parseInt(alarm.getMinTime())));
		// An empty week also passes through the loop below, because splitting "" yields one empty
		// string that the length check skips.
		if (alarm.getWeek().length() == 0) {
			sb.append("只响一次");
		}
		for (String d : alarm.getWeek().split(",")) {
			if (d.length() > 0) {
				sb.append(WEEK_NAMES.charAt(Integer.parseInt(d) - 1));
			}
		}
		return sb.toString();
	}

	private void setWorking(AlarmInfo alarm, boolean on) {
		if (on) {
			// Turning on picks the state from the week: an empty week means a one-shot alarm
			// ("2"), which AlarmReceiver switches off after ringing; otherwise it repeats ("1").
			alarm.setIsWorking(alarm.getWeek().length() == 0 ? "2" : "1");
			AlarmTimeUtil.schedule(this, alarm);
		} else {
			alarm.setIsWorking("0");
			AlarmTimeUtil.cancel(this, alarm);
		}
		// Saved after scheduling, so the stored state matches what was registered with
		// AlarmManager.
		CalendarController.getInstance(this).getAlarmData().updateAlarm(alarm);
	}

	private class AlarmAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alarms.size();
		}

		@Override
		public Object getItem(int position) {
			return alarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not alarm ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so everything below must reset the view for the current
				// alarm.
				convertView = LayoutInflater.from(UIAlarmListAty.this).inflate(R.layout.alarm_list_item, parent, false);
			}
			final AlarmInfo alarm = alarms.get(position);
			((TextView) convertView.findViewById(R.id.tv_alarm_time)).setText(describe(alarm));
			convertView.findViewById(R.id.tv_alarm_time).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UIAlarmListAty.this, UIAlarmSetAty.class);
					intent.putExtra("isnew", false);
					// The alarm object is passed as an extra, so the edit screen gets its own copy
					// to change and save.
					intent.putExtra("item", alarm);
					startActivityForResult(intent, 1);
				}
			});
			CheckBox on = (CheckBox) convertView.findViewById(R.id.cb_alarm_on);
			// The old listener is removed before setChecked; otherwise the recycled row's listener
			// would fire and switch a different alarm on or off.
			on.setOnCheckedChangeListener(null);
			// Any state other than "0" (repeating "1" or one-shot "2") shows as on.
			on.setChecked(!"0".equals(alarm.getIsWorking()));
			on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setWorking(alarm, isChecked);
				}
			});
			return convertView;
		}
	}
}
