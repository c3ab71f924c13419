/*
 * Gson target for one news channel. RequestManager passes only result.data to the listener, and
 * each item gives title, date and author_name as strings exactly as sent. Field names mirror the
 * JSON keys.
 */
package com.king.ec.weather.entity;

import java.util.List;

/**
 * /toutiao/index 的返回：一个频道的新闻列表
 */
public class News {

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
            private String title;
            private String date;
            private String author_name;

            public String getTitle() {
                return title;
            }

            public String getDate() {
                return date;
            }

            public String getAuthor_name() {
                return author_name;
            }
        }
    }
}
