/*
 * Models the ad page reply, where items arrives as an untyped list and itemsList holds the typed
 * view built by MyPageAdRequest.loadResponse. Each Items subclass matches one type code and adds
 * its own title, corner badge and nested entry fields.
 */
package com.ralrazo.request.MyPageAdRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class MyPageAdResult extends RequestResult {

	public Response response;
	
	static public class Response{
		public String appstate;
		/**
		 * Left raw so elements of any shape can be parsed; read itemsList instead.
		 */
		protected List items;
		/**
		 * Starts empty here so loadResponse can append without creating the list.
		 */
		public ArrayList<Items> itemsList = new ArrayList<Items>();
		static public class Items{
			public int type;
		}
		static public class Items_Type_5000 extends Response.Items {
			public Title title;
			/**
			 * Inside Items_Type_5000 the name Items means its own nested Items class, not
			 * Response.Items, so this list holds act, corner, id, logo and title entries; the same
			 * holds in the 5300 and 5400 classes.
			 */
			public ArrayList<Items> items;
			static public class Title{
				public More more;
				public String name;
				public Stat stat;
				static public class Stat{
					public String label;
				}
				static public class More{
					public String act;
					public String name;
				}
			}
			static public class Items{
				public String act;
				public Corner corner;
				public String id;
				public String logo;
				public String title;
				static public class Corner{
					public String icon;
					public int times;
				}
			}
		}
		static public class Items_Type_5300 extends Response.Items {
			public ArrayList<Items> items;
			static public class Items{
				public String act;
				public String logo;
				public String title;
			}
		}
		static public class Items_Type_5400 extends Response.Items {
			public String act;
			public Corner corner;
			public String id;
			public ArrayList<Items> items;
			static public class Corner{
				public String icon;
				public int times;
			}
			static public class Items{
				public String act;
				public String icon;
				public String title;
			}
		}
	}
}
