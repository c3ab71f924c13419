package com.nd.calendar.common.net;

public class NetworkUtils {
    private static String channel = "";

    public static void setChannel(String chl) {
        channel = chl;
    }

    public static String getChannel() {
        return channel;
    }
}
