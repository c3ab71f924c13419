/*
 * One page of loaded data: the items, a response status and optional paging info. A new result
 * starts with a success response (code 0) and no page info. getStatus and getResponse return the
 * same object.
 */
package com.dalneno.corelib.net.model;

import java.util.List;

/**
 * 一页数据的加载结果：条目、响应状态和分页信息。
 */
public class LoadResult<T> {

    public List<T> items;
    /**
     * Non-null unless setResponse is given null, so callers can call isSuccess on it directly.
     */
    private Response response = new Response();
    private PageInfo pageInfo;

    public LoadResult() {
    }

    public Response getStatus() {
        return response;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * 响应状态，code 为 0 表示成功
     */
    public static class Response {
        public int code = 0;
        public String message;
        /**
         * Cursor for the next page, 0 until set.
         */
        public long nextCursor;

        public Response() {
        }

        public Response(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public boolean isSuccess() {
            return code == 0;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns the same value as getCode.
         */
        public int getResultCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public long getNextCursor() {
            return nextCursor;
        }

        /**
         * 登录态失效（服务端返回 401）
         */
        public boolean isSessionExpired() {
            return code == 401;
        }
    }

    public static class PageInfo {
        public int total;

        public PageInfo(int total) {
            this.total = total;
        }
    }
}
