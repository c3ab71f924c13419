/*
 * Edits one Task. onCreate finds it by the "task_id" extra among all stored tasks, or builds a new
 * one dated from the "time" extra (today when that extra is absent), then fills the form. onClick
 * saves or deletes through TaskStore and returns RESULT_OK so the caller reloads.
 */
package com.ralrazo.UI.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.calendar.module.TaskStore;
import com.nd.calendar.util.CalendarHelper;
import com.nd.todo.task.entity.Task;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

/**
 * 添加或编辑某天的事件：extra "time"（DateInfo）为新事件的日期，"task_id" 为要编辑的事件。
 */
public class UICalendarSetTaskAty extends UIBaseAty implements View.OnClickListener {

	private EditText nameEdit;
	private EditText descriptEdit;
	private TextView dateText;
	private Task task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_set_task);
		nameEdit = (EditText) findViewById(R.id.et_task_name);
		descriptEdit = (EditText) findViewById(R.id.et_task_descript);
		dateText = (TextView) findViewById(R.id.tv_task_date);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_task_save).setOnClickListener(this);
		View deleteButton = findViewById(R.id.btn_task_delete);
		deleteButton.setOnClickListener(this);

		Intent intent = getIntent();
		String id = intent.getStringExtra("task_id");
		if (id != null) {
			// Scans every stored task. If several share the id the last one wins, and an unknown
			// id falls through to a new task.
			for (Task t : TaskStore.getInstance(this).getAll()) {
				if (t.id.equals(id)) {
					task = t;
				}
			}
		}
		if (task == null) {
			task = new Task();
			DateInfo date = (DateInfo) intent.getSerializableExtra("time");
			if (date == null) {
				date = CalendarHelper.getToday();
			}
			// Zero-padded year-month-day; for example, month 3 and day 5 become "03" and "05".
			// This keeps string order equal to date order for the list screen's sort.
			task.endtime = String.format("%04d-%02d-%02d", date.year, date.month, date.day);
			// A task not yet saved has nothing to delete.
			deleteButton.setVisibility(View.GONE);
		}
		nameEdit.setText(task.name);
		descriptEdit.setText(task.descript);
		dateText.setText(task.endtime);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_task_save) {
			String name = nameEdit.getText().toString().trim();
			// The name is trimmed first, so a name of only spaces is rejected and nothing is
			// saved.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, R.string.task_name_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			task.name = name;
			task.descript = descriptEdit.getText().toString();
			// Set only on the first save, so editing keeps the original creation time.
			if (TextUtils.isEmpty(task.create_time)) {
				task.create_time = CalendarHelper.getToday().getDateTime("%d-%02d-%02d %02d:%02d");
			}
			TaskStore.getInstance(this).save(task);
			setResult(RESULT_OK);
			finish();
		} else if (id == R.id.btn_task_delete) {
			TaskStore.getInstance(this).delete(task.id);
			setResult(RESULT_OK);
			finish();
		}
	}
}
