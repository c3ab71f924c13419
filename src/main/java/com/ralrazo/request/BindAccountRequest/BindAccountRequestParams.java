/*
 * Sends a JSON body that holds the anonymous ID instead of ordinary form parameters.
 */
package com.ralrazo.request.BindAccountRequest;

import com.ralrazo.request.RequestParams;

public class BindAccountRequestParams extends RequestParams {
    public BindAccountRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    /**
     * Hands over the nested object itself, so whatever anonymityId holds when the request is sent
     * becomes the body.
     */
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
        public String anonymityId;//匿名ID
    }

}
