/*
 * Holds the parsed bind reply: a status code, a message and a request ID.
 */
package com.ralrazo.request.BindAccountRequest;

import com.ralrazo.request.RequestResult;

public class BindAccountResult extends RequestResult {
    public Response response;

	public static class Response {
        public int code;//状态码
        public String msg;//调用状态消息
        public String reqid;//请求ID
	}

}
