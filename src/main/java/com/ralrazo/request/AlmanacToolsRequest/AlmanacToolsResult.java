/*
 * Describes the parsed almanac reply: a title over groups, where each group lists items.
 */
package com.ralrazo.request.AlmanacToolsRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class AlmanacToolsResult extends RequestResult {
    public Response response;

    public static class Response {
        public String title;
        public ArrayList<Groups> groups;

        public static class Groups {
            public String title;
            public ArrayList<Items> items;
            /**
             * Each item carries an icon, an act value, a title and a nested stat label, all read
             * straight from the JSON.
             */
            public static class Items {
                public Stat stat;
                public String icon;
                public String act;
                public String title;

                public static class Stat {
                    public String label;
                }
            }
        }
    }
}
