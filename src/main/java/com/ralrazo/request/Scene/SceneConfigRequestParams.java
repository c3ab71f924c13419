/*
 * Gathers the backdata, vi and serialNo values for SceneConfigRequest. Each is listed in
 * needParamsList and stored in requestParamsMap by a chainable setter.
 */
package com.ralrazo.request.Scene;

import com.ralrazo.request.RequestParams;

public class SceneConfigRequestParams extends RequestParams {


	public SceneConfigRequestParams() {
		needParamsList.add("backdata");
		needParamsList.add("vi");
		needParamsList.add("serialNo");
	}

	public SceneConfigRequestParams setBackdata(String backdata){
		// Concatenating with "" turns a null backdata into the text "null", while setVi and
		// setSerialNo store null as given.
		requestParamsMap.put("backdata", backdata+"");
		return this;
	}

	public SceneConfigRequestParams setVi(String vi){
		requestParamsMap.put("vi",vi);
		return this;
	}

	/**
	 * 设备序列号
	 */
	public SceneConfigRequestParams setSerialNo(String serialNo){
		requestParamsMap.put("serialNo",serialNo);
		return this;
	}
}
