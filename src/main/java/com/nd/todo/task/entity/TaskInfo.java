/*
 * Common accessors of tasks and schedules, so callers can read status, end time and name and set
 * type, creation time and almanac repeat data without knowing which one they hold.
 */
package com.nd.todo.task.entity;

/**
 * What a task and a schedule have in common.
 */
public interface TaskInfo {
	int getStatus();

	String getEndTime();

	String getName();

	void setName(String name);

	void setEndTime(String endTime);

	void setType(int type);

	void setTaskCreateTime(String createTime);

	int getAlmanacRepeatType();

	void setAlmanacRepeatType(int type);

	String getAlmanacRepeatDate();

	void setAlmanacRepeatDate(String date);
}
