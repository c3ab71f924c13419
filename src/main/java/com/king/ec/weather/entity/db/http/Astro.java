/*
 * Gson target for one sign's fortune, with the fortune fields beside error_code instead of under a
 * wrapper. number is the only numeric field and stays 0 when its key is absent.
 */
package com.king.ec.weather.entity.db.http;

/**
 * /constellation/getAll 的返回：一个星座今天的运势（字段在最外层，没有 result）
 */
public class Astro {

    private int error_code;
    private String reason;
    private String all;
    private String health;
    private String love;
    private String money;
    private String work;
    private String color;
    /**
     * The capitalised name must match the JSON key exactly, because Gson maps by field name.
     */
    private String QFriend;
    private int number;
    private String summary;

    public int getError_code() {
        return error_code;
    }

    public String getReason() {
        return reason;
    }

    public String getAll() {
        return all;
    }

    public String getHealth() {
        return health;
    }

    public String getLove() {
        return love;
    }

    public String getMoney() {
        return money;
    }

    public String getWork() {
        return work;
    }

    public String getColor() {
        return color;
    }

    public String getQFriend() {
        return QFriend;
    }

    public int getNumber() {
        return number;
    }

    public String getSummary() {
        return summary;
    }
}
