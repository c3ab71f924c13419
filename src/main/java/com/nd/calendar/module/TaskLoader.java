package com.nd.calendar.module;

import java.util.List;

/**
 * Loads the user's tasks (to-dos) of a month range into a list.
 */
public interface TaskLoader {

	/** Adds to out the tasks from month startMonth of startYear to month endMonth of endYear. */
	void loadTasks(int startYear, int startMonth, int endYear, int endMonth, List out);
}
