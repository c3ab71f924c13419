/*
 * Models the fortune reply. result.lucky gives a direction, numbers and a named colour with its
 * code. result.basic gives a description and integer star ratings for job, love, money and
 * overall, all read from the JSON by loadResponse.
 */
package com.ralrazo.request.TodayFortuneRequest;

import com.ralrazo.request.RequestResult;

public class TodayFortuneResult extends RequestResult {

	public Response response;
	
	static public class Response{
		public Result result;
		public String reqid;
		static public class Result{
			public String act;
			public Lucky lucky;
			static public class Lucky{
				public String direction;
				public String numbers;
				public Color color;
				static public class Color{
					public String name;
					public String code;
				}
			}
			public Basic basic;
			static public class Basic{
				public String describe;
				public int jobStar;
				public int loveStar;
				public int moneyStar;
				public int wholeStar;
			}
		}
	}
}
