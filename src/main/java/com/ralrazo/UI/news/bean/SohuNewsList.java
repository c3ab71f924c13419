/*
 * Plain holder for a list of articles, each with ids, link, title, description, media and picture
 * URLs.
 */
package com.ralrazo.UI.news.bean;

import java.util.List;

public class SohuNewsList {
	
	public static class SohuNewsBean {
		
		public int adType = 0;
		public long newsId = 0;
		
		public String link;
		public String title;
		public String description;
		public String media;
		public List<String> pics;
		
	}
	
	public List<SohuNewsBean> articles;
}
