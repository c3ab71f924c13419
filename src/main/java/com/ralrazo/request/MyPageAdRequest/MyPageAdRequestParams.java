/*
 * Carries no parameters of its own: the constructor adds nothing to needParamsList or
 * requestParamsMap.
 */
package com.ralrazo.request.MyPageAdRequest;

import com.ralrazo.request.RequestParams;

public class MyPageAdRequestParams extends RequestParams {

	public MyPageAdRequestParams() {
	}

	
}
