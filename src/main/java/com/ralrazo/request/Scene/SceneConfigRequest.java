/*
 * Requests scene configuration and parses the reply into SceneConfigResult, which holds two banner
 * AdEntity objects. The constructor goes through the overridden setUrl, so the URL change for old
 * Android versions also applies to the default address. As with the other requests,
 * requestBackground checks the params first, and the nested listener turns completion into typed
 * success or failure callbacks.
 */
package com.ralrazo.request.Scene;

import android.os.Build;
import android.text.TextUtils;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SceneConfigRequest extends BaseRequest {

	public static final String URL = "https://weatherapi.app-backend.example/api/scene/config";

	public SceneConfigRequest() {
		this.setUrl(URL);
		result = new SceneConfigResult();
		requestMethod = 0;
		urlHasInit = true;
	}

	@Override
	public SceneConfigRequest setUrl(String url) {
		if (!TextUtils.isEmpty(url) && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			url = url.replace("https","http");
		}
		super.setUrl(url);
		return this;
	}

	/**
	 * Returns false without sending anything when checkParams rejects params.
	 */
	public boolean requestBackground(SceneConfigRequestParams params,SceneConfigRequestOnResponseListener listener){
			if (!params.checkParams()) {
				return false;
			}
			return super.requestBackground(params, listener);
	}
	
	/**
	 * 前台调用
	 */
	public SceneConfigResult request(SceneConfigRequestParams params){
		return (SceneConfigResult) super.request(params);
	}
	
	@Override
	public void loadResponse(String json) {
		SceneConfigResult result = (SceneConfigResult)this.result;
		result.response = (SceneConfigResult.Response) fromJson(json,SceneConfigResult.Response.class);
	}
	

	
	abstract static public class SceneConfigRequestOnResponseListener extends OnResponseListener{

		@Override
		public <Result extends RequestResult> void onComplete(
				boolean isSuccess, Result result) {
				if (isSuccess){
					onRequestSuccess((SceneConfigResult)result);
				}else{
					onRequestFail((SceneConfigResult)result);
				}
		}
		
		public abstract void onRequestSuccess(SceneConfigResult result);
		public abstract void onRequestFail(SceneConfigResult result);
	}

}
