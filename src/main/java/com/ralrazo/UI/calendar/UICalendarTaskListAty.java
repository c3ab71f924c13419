/*
 * Lists every stored task sorted by date and opens UICalendarSetTaskAty to add or edit one,
 * reloading when that screen returns RESULT_OK.
 */
package com.ralrazo.UI.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.calendar.module.TaskStore;
import com.nd.todo.task.entity.Task;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 所有事件，按日期排列；点一条编辑，"添加" 为今天添加事件。
 */
public class UICalendarTaskListAty extends UIBaseAty {

	private ListView listView;
	/**
	 * Kept in the same order as the adapter rows, so a clicked position indexes the matching task.
	 */
	private final List<Task> tasks = new ArrayList<Task>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_task_list);
		listView = (ListView) findViewById(R.id.lv_tasks);
		listView.setEmptyView(findViewById(R.id.tv_no_task));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_task_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are passed, so the edit screen makes a new task dated today.
				startActivityForResult(new Intent(UICalendarTaskListAty.this, UICalendarSetTaskAty.class), 1);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UICalendarTaskListAty.this, UICalendarSetTaskAty.class);
				intent.putExtra("task_id", tasks.get(position).id);
				startActivityForResult(intent, 1);
			}
		});
		loadTasks();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the edit screen by its back button sets no RESULT_OK, so the list stays as it
		// was.
		if (resultCode == RESULT_OK) {
			loadTasks();
		}
	}

	private void loadTasks() {
		tasks.clear();
		tasks.addAll(TaskStore.getInstance(this).getAll());
		// Plain string comparison of the zero-padded endtime puts earlier dates first.
		Collections.sort(tasks, new Comparator<Task>() {
			@Override
			public int compare(Task a, Task b) {
				return a.endtime.compareTo(b.endtime);
			}
		});
		List<String> rows = new ArrayList<String>();
		for (Task task : tasks) {
			// Each row is the date, two spaces, then the name.
			rows.add(task.endtime + "  " + task.name);
		}
		// A new adapter is made on each load; with no tasks, the empty view set in onCreate shows
		// instead.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
