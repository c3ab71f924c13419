/*
 * Describes the parsed city scene list, with one Items entry per scene in the reply array. Each
 * counter or sub-record sits in its own small class, so the JSON objects map onto it field by
 * field.
 */
package com.ralrazo.request.CitySceneRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class CitySceneResult extends RequestResult {
    public Response response;

    public static class Response {
        public ArrayList<Items> items;
        public static class Items {
            public String id;// 6343,
            public String hotscore;// "101.8270",
            public int create_time;// 1382443756,
            public int approve_stat;// 1,
            /**
             * These flags arrive as one-letter strings and are kept unparsed.
             */
            public String c_comment_on;// "n",
            public String weather_stat;// "u",
            public String adflag;// "n"
            public static class Creator {
                /**
                 * Each wrapper has one field, so a reply piece like "creator":{"id":5} maps onto
                 * creator.id.
                 */
                public int id;
            }
            public Creator creator;
            public static class Location {
                public String address;
                public String city;
                public String address_short;
            }
            public Location location;
            public static class Cover {
                public String id ;//: 224096
            }
            public Cover cover;
            /**
             * Photos.num is an int, but See, Comments and Favors keep num as a String, as their
             * quoted samples show; the field types must match what the parser meets.
             */
            public static class Photos {
                public int num;// 46
            }
            public Photos photos;
            public static class See {
                public String num;// "23517"
            }
            public See see;
            public static class Comments {
                public String num;// "0"
            }
            public Comments comments;
            public static class Favors {
                public String num;// "22"
            }
            public Favors favors;
            public static class Recommend {
                public int score;// 0
            }
            public Recommend recommend;
            public String desc;
        }//多个条目组成
    }

}
