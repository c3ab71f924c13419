/*
 * Describes the almanac reply as parsed by AlmanacPageInfoRequest. Response holds both the raw
 * items list as read from JSON and itemsList, which loadResponse fills with one typed subclass of
 * Items per recognised element, chosen by the numeric type each element carries. The Items_Type_
 * classes are plain field holders, and a type-9101 block repeats the same raw-plus-typed pattern
 * for its own children.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.RequestResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlmanacPageInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        /**
         * Only type is read here; it decides which subclass the same element is parsed into next.
         */
        public static class Items {
            public int type;
        }

        public static class Items_Type_600 extends Items {
            public String fetchUrl;
        }

        public static class Items_Type_701 extends Items {
            public String souhuApi;
            public String fetchUrl;
            public ArrayList<AdsList> adsList;

            public static class AdsList {
                public String videoUrl;
                public String fetchUrl;
                public int adIndex;
            }
        }

        public static class Items_Type_1110 extends Items {

        }

        public static class Items_Type_1120 extends Items {

        }

        public static class Items_Type_1130 extends Items {
            public ArrayList<Tools> tools;
            public String title;
            public String subtitle;
            public More more;
            public Info info;

            public static class Tools {
                public String title;
                public String icon;
                public String click_report;
                public String act;
            }

            public static class More {
                public String title;
                public String click_report;
                public String act;
            }

            public static class Info {
                public String image;
                public String text;
                public String act;
            }
        }

        public static class Items_Type_1140 extends Items {
            public String title;
            public String subtitle;
            public String image;
            public Button button;

            public static class Button {
                public String text;
                public String act;
            }
        }

        public static class Items_Type_1900 extends Items {
            public String fetchUrl;
        }

        /**
         * The nested class named Items shadows Response.Items inside this class, so the superclass
         * is written as Response.Items and the field items here is a single object, not a list.
         */
        public static class Items_Type_2200 extends Response.Items {
            public Items items;

            public static class Items {
                public String title;
                public ArrayList<Groups> groups;
                public More more;

                public static class Groups {
                    /**
                     * Maps the JSON key items onto toolItems.
                     */
                    @SerializedName("items")
                    public ArrayList<ToolItems> toolItems;

                    public static class ToolItems {
                        public String act;
                        public Stat stat;
                        public String title;
                        public String icon;

                        public static class Stat {
                            public String label;
                        }
                    }
                }

                public static class More {
                    public String act;
                }
            }
        }

        public static class Items_Type_9101 extends Response.Items {
            /**
             * Raw List, read only by loadResponse, which re-parses each element by type.
             */
            protected List items;

            /**
             * Starts empty; only children of type 2000 are added to it.
             */
            public ArrayList<Items> itemsList = new ArrayList<Items>();

            public static class Items {
                public int type;
            }

            public static class Items_Type_2000 extends Items {
                public String bg;
            }
        }

        /**
         * Raw list of the reply's blocks; loadResponse re-reads each element and never changes
         * this list.
         */
        protected List items;

        /**
         * Typed blocks in reply order, appended by loadResponse; unknown types never reach it.
         */
        public ArrayList<Items> itemsList = new ArrayList<Items>();
    }
}
