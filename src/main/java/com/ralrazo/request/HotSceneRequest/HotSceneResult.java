/*
 * Maps the hot scene reply: one list of scene items, each with text, place, counters, scores and
 * flag strings held in small nested classes.
 */
package com.ralrazo.request.HotSceneRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class HotSceneResult extends RequestResult {
    public Response response;

    public static class Response {

        /**
         * Receives the whole server array, since items is the key that
         * HotSceneRequest.loadResponse wraps around it.
         */
        public ArrayList<Items> items;

        public static class Items {
            public String id;
            public String desc;
            public Creator creator;
            public Location location;
            public Cover cover;

            /**
             * Favors, See and Comments each carry num as a String, while Photos carries it as an
             * int, so the first three need parsing before any arithmetic.
             */
            public Favors favors;
            public See see;
            public Comments comments;

            public int create_time;

            public String approve_stat;
            public String c_comment_on;
            public Recommend recommend;
            public Photos photos;

            public String adflag;
            public String weather_stat;
            public String source;
            public int hotscore;

            public static class Creator {
                /**
                 * Creator keeps only a numeric id; no other creator details are mapped.
                 */
                public int id;
            }

            public static class Location {
                public String city;
                public String address_short;
                public String address;
            }

            public static class Cover {
                public String id;
            }

            public static class Favors {
                public String num;
            }

            public static class See {
                public String num;
            }

            public static class Comments {
                public String num;
            }

            public static class Recommend {
                public int score;
            }

            public static class Photos {
                public int num;
            }
        }
    }
}
