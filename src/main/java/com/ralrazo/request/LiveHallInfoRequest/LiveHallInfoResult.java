/*
 * Holds the parsed star list reply: the page count, the total count and one Data entry per star
 * with its audience, link, image, level and online fields, all filled by
 * LiveHallInfoRequest.loadResponse.
 */
package com.ralrazo.request.LiveHallInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class LiveHallInfoResult extends RequestResult {

	public Response response;
	
	static public class Response{
		public int all_page;
		public int count;
		public ArrayList<Data> data;
		static public class Data{
			public int audience_num;
			public String content_url;
			public String image_url;
			public int level;
			public String live_time;
			public String m_content_url;
			public int online;
			public int star_id;
			public String star_name;
		}
	}
}
