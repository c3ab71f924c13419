/*
 * Plain data for a topic, with a numeric id and a display name.
 */
package com.dalneno.corelib.bean;

public class Topic {
    public int id;
    public String name;
}
