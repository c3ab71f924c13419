/*
 * Turns the untyped entries of a video list reply into typed list objects chosen by their style
 * value, appending each to response.data.listList.
 */
package com.ralrazo.request.SpecialParser;

import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.google.gson.Gson;

public class GetVideoListRequestSpecialParser {

	/**
	 * Requires response.data to be non-null. Each entry is written back to JSON with a fresh Gson
	 * and read first as the base List to get its style.
	 */
	public static void parser(final GetVideoListRequestResult.Response response){
		Gson gson = new Gson();
		if (response.data.list!=null){
			for (int i=0;i<response.data.list.size();i++){
				String json = gson.toJson(response.data.list.get(i));
				GetVideoListRequestResult.Response.Data.List list = gson.fromJson(json,GetVideoListRequestResult.Response.Data.List.class);
				// Style 10 yields List_Style_10 and every other style falls back to List_Style_7,
				// so unlike the ad parser no entry is dropped.
				switch (list.style){
					case 10: 
						GetVideoListRequestResult.Response.Data.List_Style_10 list10 = gson.fromJson(json,GetVideoListRequestResult.Response.Data.List_Style_10.class);
						response.data.listList.add(list10);
						break;
					default:
						GetVideoListRequestResult.Response.Data.List_Style_7 list7 = gson.fromJson(json,GetVideoListRequestResult.Response.Data.List_Style_7.class);
						response.data.listList.add(list7);
						break;
				}
			}
		}
	}
}
