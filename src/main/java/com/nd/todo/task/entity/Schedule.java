/*
 * Plain data record for a schedule entry that holds sync, conflict, delete and edit flags, repeat
 * settings, and executor and reporter details, and exposes a few of these through the TaskInfo
 * accessors. The constructor calls init, which sets most text fields to empty strings and gives
 * status and interval their starting values, so callers can read those strings without null
 * checks.
 */
package com.nd.todo.task.entity;

public class Schedule extends _BaseClass implements TaskInfo {
	private static final long serialVersionUID = -5779205963847409690L;
	public String name;
	public String parent;
	public String uid;
	public int action;
	public int operation;	//操作
	public long time;	//时间
	public String id;
	public String sid;
	public int status;
	public int repeat_type;
	public String start;
	public String end;
	/**
	 * Set to zero at declaration rather than in init, so calling init again does not clear it.
	 */
	public int is_remind = 0;//是否提醒
	public String remind;
	public String descript;
	public String project;
	public String executor_oapid;
	public String executor_uapid;
	public String executor_name;
	public String create_time;
	public long version;
	public long date_start;
	public long date_end;
	public String titleDate;
	public boolean isTitle;
	public int delete_state;
	public int conflict_state;
	public int sync_state;
	public int edit_state;
	public String repeat_start;
	public String repeat_end;
	public boolean isfullday;
	public boolean isschremind =false;
	public String reportor_uapid;
	public String reportor_name;
	public String reportor_oapid;
	public int interval;
	public String repeatday;
	public String repeatmonth;
	public String repeatweek;
	public int repeat_day;
	public int repeat_week;
	public int repeat_weekday;
	public int repeat_month;
    public String project_name; 
    public int almanac_repeat_type;
    public String almanac_repeat_date;
	public Schedule(){
		init();
	}
	
	/**
	 * Resets only the fields listed here. Numeric state such as time, version and the sync and
	 * edit flags keeps its current value on a repeated call. titleDate and almanac_repeat_date
	 * stay null until assigned. Status and interval both start at 1.
	 */
	public void init() {
		name = "";
		parent = "";
		uid = "";
		id = "";
		sid = "";
		status = 1;
		repeat_type = 0;
		isTitle = false;
		start = "";
		end = "";
		remind = "";
		descript = "";
		project = "";
		executor_name = "";
		executor_uapid = "";
		executor_oapid = "";
		create_time = "";
		repeat_start = "";
		repeat_end = "";
		isfullday = false;
		reportor_uapid = "";
		reportor_name = "";
		reportor_oapid = "";
		interval = 1;
		repeatday = "";
		repeatmonth = "";
		repeatweek = "";
		project_name = "";
		almanac_repeat_type = 0;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getEndTime() {
		return end;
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
		end = endTime;
	}

	@Override
	public void setType(int type) {
	}

	/**
	 * Returns an empty string whatever create_time currently holds.
	 */
	public String getTaskCreateTime() {
		return "";
	}
	
	@Override
	public void setTaskCreateTime(String create_time) {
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
