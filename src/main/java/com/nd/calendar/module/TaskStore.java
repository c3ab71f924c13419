/*
 * Keeps all tasks as one JSON array in shared preferences and rewrites the whole array on every
 * save or delete. Queries filter the full list in memory by the date prefix of endtime.
 * getInstance builds a new store on each call, so the synchronized methods guard only calls made
 * on the same instance.
 */
package com.nd.calendar.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.todo.task.entity.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用户的事件（Task），以 JSON 数组存在 "calendar_tasks" 配置的 "tasks" 中；endtime 为事件日期 "yyyy-MM-dd"。
 */
public class TaskStore implements TaskLoader {

	private final SharedPreferences prefs;

	private TaskStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("calendar_tasks", Context.MODE_PRIVATE);
	}

	public static TaskStore getInstance(Context context) {
		return new TaskStore(context);
	}

	public synchronized List<Task> getAll() {
		List<Task> list = new ArrayList<Task>();
		try {
			// Missing fields read as empty strings through optString, so endtime is never null
			// here.
			JSONArray array = new JSONArray(prefs.getString("tasks", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Task task = new Task();
				task.id = o.optString("id");
				task.name = o.optString("name");
				task.endtime = o.optString("endtime");
				task.descript = o.optString("descript");
				task.create_time = o.optString("create_time");
				list.add(task);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 某天（"yyyy-MM-dd"）的事件。 */
	public List<Task> getTasksOn(String date) {
		List<Task> list = new ArrayList<Task>();
		for (Task task : getAll()) {
			// A prefix match means an endtime that carries a time after its yyyy-MM-dd date still
			// matches that day.
			if (task.endtime.startsWith(date)) {
				list.add(task);
			}
		}
		return list;
	}

	private void saveAll(List<Task> list) {
		JSONArray array = new JSONArray();
		try {
			for (Task task : list) {
				JSONObject o = new JSONObject();
				o.put("id", task.id);
				o.put("name", task.name);
				o.put("endtime", task.endtime);
				o.put("descript", task.descript);
				o.put("create_time", task.create_time);
				array.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		prefs.edit().putString("tasks", array.toString()).commit();
	}

	/** 新事件（id 为空）加入，已有的按 id 替换。 */
	public synchronized void save(Task task) {
		List<Task> list = getAll();
		// An empty or null id marks a new task, which gets a random UUID and is appended. An id
		// that matches no stored task leaves the list unchanged.
		if (task.id == null || task.id.length() == 0) {
			task.id = UUID.randomUUID().toString();
			list.add(task);
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).id.equals(task.id)) {
					list.set(i, task);
				}
			}
		}
		saveAll(list);
	}

	public synchronized void delete(String id) {
		List<Task> list = getAll();
		// Iterating backwards removes every task with this id without skipping neighbours.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).id.equals(id)) {
				list.remove(i);
			}
		}
		saveAll(list);
	}

	@Override
	public void loadTasks(int startYear, int startMonth, int endYear, int endMonth, List out) {
		// Zero-padded year-month strings compare in calendar order, so a plain string comparison
		// tests the range. Month 3 becomes 03, so month 10 correctly sorts after it.
		String from = String.format("%04d-%02d", startYear, startMonth);
		String to = String.format("%04d-%02d", endYear, endMonth);
		for (Task task : getAll()) {
			// Endtimes shorter than seven characters give an empty month, which sorts before any
			// range and is skipped.
			String month = task.endtime.length() >= 7 ? task.endtime.substring(0, 7) : "";
			if (month.compareTo(from) >= 0 && month.compareTo(to) <= 0) {
				out.add(task);
			}
		}
	}
}
