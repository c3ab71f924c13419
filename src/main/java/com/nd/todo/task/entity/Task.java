/*
 * Plain data record for a task that holds sync and edit flags, priority, star and progress values,
 * and executor and reporter details. It exposes name, end time, type, creation time and the
 * almanac repeat settings through TaskInfo. The constructor runs init, so most text fields start
 * as empty strings rather than null.
 */
package com.nd.todo.task.entity;

import com.nd.todo.common.Constants;

public class Task extends _BaseClass implements TaskInfo {
	private static final long serialVersionUID = -3014624397699497800L;
	public int type;
	public String reportor_oapid;
	public String reportor_uapid;
	public int action;
	public int operation;
	public String id;
	public String sid;
	public String name;
	public String endtime;
	public int is_remind = 0;//是否提醒
	public String remind;	//提醒时间
	public int priority;
	public String estimated;
	public String descript;
	public String executor_oapid;
	public String executor_uapid;
	public String create_time;
	public String uid;
	public int isstar;
	public int status;
	public long version;
	public int conflict_state;
	public int sync_state;
	public int delete_state;
	public int edit_state;
	/**
	 * Initialised at declaration rather than in init, so calling init again leaves the current
	 * value in place.
	 */
	public String voice = "";
	public String reportor_name;
	public String project_name;
	public String executor_name;
	public String project; 
	public double process;
	public int hasother = 0;
    public int almanac_repeat_type;
    public String almanac_repeat_date;
	public Task(){
		init();
	}

	/**
	 * Sets type and status to 1, star and priority to values from Constants, and the listed text
	 * fields to empty strings. Fields not named here, such as version, process, voice and
	 * hasother, keep their values on a repeated call. almanac_repeat_date stays null until it is
	 * set.
	 */
	public void init() {
		type = 1;
		reportor_oapid = "";
		reportor_uapid = "";
		
		id = "";
		sid = "";
		name = "";
		endtime = "";
		remind = "";
		estimated = "";
		descript = "";
		executor_oapid = "";
		executor_uapid = "";
		create_time = "";
		uid = "";
		isstar = Constants.IS_STAR;
		status = 1;
		priority = Constants.PRIORITY_COLOR_1;
		reportor_name = "";
		project_name = "";
		executor_name = "";  
		project = ""; 
		almanac_repeat_type = 0;
	}
	
	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getEndTime() {
		return endtime;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setEndTime(String endTime) {
		endtime = endTime;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Unlike the schedule record, returns the stored create_time.
	 */
	public String getTaskCreateTime() {
		return create_time;
	}
	
	@Override
	public void setTaskCreateTime(String create_time) {
		this.create_time = create_time;
	}

	@Override
	public void setAlmanacRepeatType(int almanac_repeat_type) {
		this.almanac_repeat_type = almanac_repeat_type;
	}

	@Override
	public int getAlmanacRepeatType() {
		return this.almanac_repeat_type;
	}

	@Override
	public void setAlmanacRepeatDate(String almanacRepeatDating) {
		this.almanac_repeat_date = almanacRepeatDating;
		
	}

	@Override
	public String getAlmanacRepeatDate() {
		return this.almanac_repeat_date;
	}

}
