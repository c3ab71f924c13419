/*
 * Maps the id-map reply: a request id, a numeric code, a message and a nested Result holding one
 * anonymityId string.
 */
package com.ralrazo.request.GetOldUserIdRequest;

import com.ralrazo.request.RequestResult;

public class GetOldUserIdResult extends RequestResult {
    public Response response;

    public static class Response {

        public String reqid;
        public Result result;
        public int code;
        public String msg;

        public static class Result {

            public String anonymityId;
        }
    }
}
