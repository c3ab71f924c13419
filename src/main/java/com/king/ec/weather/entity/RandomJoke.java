/*
 * Unlike Joke, result here is the list itself rather than an object wrapping data, so
 * RequestManager passes getResult straight to the listener.
 */
package com.king.ec.weather.entity;

import java.util.List;

/**
 * /joke/randJoke.php 的返回：随机笑话
 */
public class RandomJoke {

    private int error_code;
    private String reason;
    private List<Result> result;

    public int getError_code() {
        return error_code;
    }

    public String getReason() {
        return reason;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
