/*
 * Builds the JSON body for the comment switch; getPostParams returns the nested object, whose
 * comment_switch.status carries the value to send.
 */
package com.ralrazo.request.CommandSwitchRequest;

import com.ralrazo.request.RequestParams;

public class CommandSwitchRequestParams extends RequestParams {
    public CommandSwitchRequestParams() {
        postByJson = true;
        // comment_switch starts out null, so a caller must create it before setting status.
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;//JsonPostParams
    }

    //构建post方式参数内容
    public JsonPostParams jsonPostParams;

    /**
     * Json方式的post参数类定义
     */
    public static class JsonPostParams {
        public Comment_switch comment_switch;
        public static class Comment_switch {
            public int status;
        }
    }

}
