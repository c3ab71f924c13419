/*
 * Gson target for a city's weather: result.realtime holds the current readings and result.future a
 * list of daily forecasts. Every reading, including temperature, humidity and aqi, is kept as a
 * string, so the caller must parse it before any arithmetic or comparison. Field names mirror the
 * JSON keys.
 */
package com.king.ec.weather.entity;

import java.util.List;

/**
 * /simpleWeather/query 的返回：当前天气和未来几天的预报
 */
public class Weather {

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
        private RealtimeBean realtime;
        private List<FutureBean> future;

        public RealtimeBean getRealtime() {
            return realtime;
        }

        public List<FutureBean> getFuture() {
            return future;
        }

        /**
         * Current readings; all six fields are strings as sent, with nothing stripped or
         * converted.
         */
        public static class RealtimeBean {
            private String temperature;
            private String humidity;
            private String info;
            private String direct;
            private String power;
            private String aqi;

            public String getTemperature() {
                return temperature;
            }

            public String getHumidity() {
                return humidity;
            }

            public String getInfo() {
                return info;
            }

            public String getDirect() {
                return direct;
            }

            public String getPower() {
                return power;
            }

            public String getAqi() {
                return aqi;
            }
        }

        /**
         * One forecast day per list entry, in the order the server returns them; date stays an
         * unparsed string.
         */
        public static class FutureBean {
            private String date;
            private String temperature;
            private String weather;
            private String direct;

            public String getDate() {
                return date;
            }

            public String getTemperature() {
                return temperature;
            }

            public String getWeather() {
                return weather;
            }

            public String getDirect() {
                return direct;
            }
        }
    }
}
