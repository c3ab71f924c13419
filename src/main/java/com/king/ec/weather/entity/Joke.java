/*
 * Gson target shared by both joke-list requests. The jokes sit two levels down at result.data, and
 * each carries only its text; field names must match the JSON keys.
 */
package com.king.ec.weather.entity;

import java.util.List;

/**
 * /joke/content/list.php 和 /joke/content/text.php 的返回：笑话列表
 */
public class Joke {

    private int error_code;
    private String reason;
    private ResultBean result;

    public int getError_code() {
        return error_code;
    }

    public String getReason() {
        return reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public static class Data {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
