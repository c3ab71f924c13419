/*
 * Builds the body for TodayFortuneRequest as an object instead of key-value pairs: postByJson is
 * set and getPostParams hands back jsonPostParams.
 */
package com.ralrazo.request.TodayFortuneRequest;

import com.ralrazo.request.RequestParams;

public class TodayFortuneRequestParams extends RequestParams {

	public JsonPostParams jsonPostParams;

	public TodayFortuneRequestParams() {
		postByJson = true;
		// Only the outer holder is created; personal stays null until the caller assigns a
		// Personal with the birth, name and sex details.
		jsonPostParams = new JsonPostParams();
	}

	@Override
	public Object getPostParams() {
		return jsonPostParams;
	}

	static public class JsonPostParams{
		public Personal personal;
		static public class Personal{
			public String birthday;
			public String birthdayNL;
			public String birthplace;
			public boolean cmpSurname;
			public int hour;
			public String hourNL;
			public String job;
			public boolean leapMonth;
			public boolean leapYear;
			public String love;
			public String name;
			public String sex;
			public String timezone;
		}

	}
	
}
