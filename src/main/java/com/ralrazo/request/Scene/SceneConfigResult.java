/*
 * Models the scene config reply: a numeric code, a request id and a result holding the detail page
 * and scene banner ads as AdEntity objects.
 */
package com.ralrazo.request.Scene;

import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.request.RequestResult;

public class SceneConfigResult extends RequestResult {

	public Response response;
	
	static public class Response{
		public int code;
		public Result result;
		public String reqid;
		static public class Result{
			public AdEntity detailBannerAd;
			public AdEntity sceneBannerAd;
		}

	}
}
