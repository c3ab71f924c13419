/*
 * Holds the parsed switch reply: the photo ID and the comment switch status it reports.
 */
package com.ralrazo.request.CommandSwitchRequest;

import com.ralrazo.request.RequestResult;

public class CommandSwitchResult extends RequestResult {
    public Response response;

	public static class Response {
        public String id;//图片ID
        public Comment_switch comment_switch;//评论开关
		public static class Comment_switch {
            public int status;// 1
		}
	}

}
