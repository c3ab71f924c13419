/*
 * Maps the video list reply: status fields, a version string and a Data block with paging values
 * and the entries.
 */
package com.ralrazo.request.GetVideoListRequestRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class GetVideoListRequestResult extends RequestResult {
    public Response response;

    public static class Response {

        public int errno;
        public String errmsg;
        public Data data;
        public String ver;

        public static class Data {

            public String backdata;
            public String nextPage;
            /**
             * Written with its full name because inside Data the simple name List means the nested
             * class below; the field is raw, so its elements carry no declared type.
             */
            public java.util.List list;

            /**
             * Starts as an empty ArrayList when Data is constructed and is typed by the List
             * class, whose two subclasses List_Style_7 and List_Style_10 add their own fields on
             * top of style.
             */
            public ArrayList<List> listList = new ArrayList<>();

            public static class List {

                public int style;
            }

            public static class List_Style_7 extends List {
                public String id;
                public String title;
                public String cover;
                public long publicTime;
                public String extData;
                public String fetchUrl;
                public String recommendUrl;
                public String catNames;
                public String playUrl;
                public String duration;
                public int playCnt;
                public ArrayList<String> statistics;
                public Author author;

                public static class Author {

                    public String avatar;
                    public String name;
                    public String uid;

                }
            }


            public static class List_Style_10 extends List {

                public String fetchUrl;
                public String fetchSrc;
            }
        }
    }
}
