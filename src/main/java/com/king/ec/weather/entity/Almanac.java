/*
 * Gson target for the almanac response: error_code and reason tell whether the request worked, and
 * result holds the day's entries. Gson fills fields by matching their names to the JSON keys, so
 * renaming a field breaks parsing even though no code here sets it.
 */
package com.king.ec.weather.entity;

/**
 * /laohuangli/d 的返回：一天的黄历
 */
public class Almanac {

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

    /**
     * Each field name must match its JSON key exactly. All values are kept as text and none is
     * parsed further.
     */
    public static class ResultBean {
        private String yinli;
        private String wuxing;
        private String chongsha;
        private String baiji;
        private String jishen;
        private String yi;
        private String xiongshen;
        private String ji;

        public String getYinli() {
            return yinli;
        }

        public String getWuxing() {
            return wuxing;
        }

        public String getChongsha() {
            return chongsha;
        }

        public String getBaiji() {
            return baiji;
        }

        public String getJishen() {
            return jishen;
        }

        public String getYi() {
            return yi;
        }

        public String getXiongshen() {
            return xiongshen;
        }

        public String getJi() {
            return ji;
        }
    }
}
