/*
 * Sends personal details to the daily fortune API and parses the reply into TodayFortuneResult,
 * with lucky direction, numbers and colour plus star ratings. Callers fill
 * TodayFortuneRequestParams.jsonPostParams, then use request or requestBackground. loadResponse
 * stores the parsed body in result.response, and the nested listener passes typed results to the
 * success or failure callback.
 */
package com.ralrazo.request.TodayFortuneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class TodayFortuneRequest extends BaseRequest {

	public static final String URL = "https://tq.app-backend.example/api/yunshi/basic";
	
	public TodayFortuneRequest() {
		this.url = URL;
		result = new TodayFortuneResult();
		// Set to 1 here, unlike the 0 used by the other requests in this package, and paired with
		// the JSON body built by TodayFortuneRequestParams.
		requestMethod = 1;
		urlHasInit = true;
	}

	/**
	 * Returns false without sending anything when checkParams rejects params.
	 */
	public boolean requestBackground(TodayFortuneRequestParams params,TodayFortuneOnResponseListener listener){
			if (!params.checkParams()) {
				return false;
			}
			return super.requestBackground(params, listener);
	}
	
	/**
	 * 前台调用
	 */
	public TodayFortuneResult request(TodayFortuneRequestParams params){
		return (TodayFortuneResult) super.request(params);
	}
	
	@Override
	public void loadResponse(String json) {
		TodayFortuneResult result = (TodayFortuneResult)this.result;
		result.response = (TodayFortuneResult.Response) fromJson(json,TodayFortuneResult.Response.class);
	}
	

	abstract static public class TodayFortuneOnResponseListener extends OnResponseListener{

		@Override
		public <Result extends RequestResult> void onComplete(
				boolean isSuccess, Result result) {
				if (isSuccess){
					onRequestSuccess((TodayFortuneResult)result);
				}else{
					onRequestFail((TodayFortuneResult)result);
				}
		}
		
		public abstract void onRequestSuccess(TodayFortuneResult result);
		public abstract void onRequestFail(TodayFortuneResult result);
	}

	

}
