/*
 * Fetches a paged star list from a fixed absolute URL and turns the JSON reply into a
 * LiveHallInfoResult. The caller fills LiveHallInfoRequestParams, then calls request for a direct
 * result or requestBackground with a listener. loadResponse parses the body into result.response.
 * The nested listener casts whatever result it receives and routes it to onRequestSuccess or
 * onRequestFail.
 */
package com.ralrazo.request.LiveHallInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class LiveHallInfoRequest extends BaseRequest {

	public static final String URL = "http://api.memeyule.com/union/star_json";
	
	/**
	 * The result created here is the object loadResponse casts and fills, so it must stay a
	 * LiveHallInfoResult.
	 */
	public LiveHallInfoRequest() {
		this.url = URL;
		result = new LiveHallInfoResult();
		requestMethod = 0;
		urlHasInit = true;
	}

	/**
	 * Returns false without sending anything when checkParams rejects params; otherwise returns
	 * the base class's answer.
	 */
	public boolean requestBackground(LiveHallInfoRequestParams params,LiveHallInfoOnResponseListener listener){
			if (!params.checkParams()) {
				return false;
			}
			return super.requestBackground(params, listener);
	}
	
	/**
	 * 前台调用
	 */
	public LiveHallInfoResult request(LiveHallInfoRequestParams params){
		return (LiveHallInfoResult) super.request(params);
	}
	
	@Override
	public void loadResponse(String json) {
		// Each call replaces result.response with a newly parsed Response, so nothing from an
		// earlier reply is kept.
		LiveHallInfoResult result = (LiveHallInfoResult)this.result;
		result.response = (LiveHallInfoResult.Response) fromJson(json,LiveHallInfoResult.Response.class);
	}
	



	abstract static public class LiveHallInfoOnResponseListener extends OnResponseListener{

		@Override
		public <Result extends RequestResult> void onComplete(
				boolean isSuccess, Result result) {
				// Both branches cast to LiveHallInfoResult, so failures are also reported with the
				// typed result.
				if (isSuccess){
					onRequestSuccess((LiveHallInfoResult)result);
				}else{
					onRequestFail((LiveHallInfoResult)result);
				}
		}
		
		public abstract void onRequestSuccess(LiveHallInfoResult result);
		public abstract void onRequestFail(LiveHallInfoResult result);
	}

}
