/*
 * Holds one news card, built by the list activity from each element of a response's items array
 * using Gson. The fetchSrc tag decides whether a card is an ad, a Sohu item or a video, compared
 * without regard to case. Cards report their click label through Analytics and ping their
 * statistics URLs. clone copies the card and also copies its nested more, bottom, ad, webView and
 * ext blocks.
 */
package com.ralrazo.UI.news.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.UI.tools.HttpPinger;
import com.ralrazo.UI.weather.bean.BaseWeatherEntity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;

import java.io.Serializable;
import java.util.List;

public class NewsCardInfo extends BaseWeatherEntity implements Cloneable{

	/**
	 * The isXCard methods lowercase fetchSrc before comparing it with these constants.
	 */
	public static final String SRC_AD = "felinkad";
	
	public static final String SRC_KNOWLEDGESDK = "knowledgesdk";
	public static final String SRC_SOHU = "souhuapi";
	
	public static final String SRC_VIDEO = "video";
	public String tagId;
	public String title;
	public String image;
	public List<String> imageExtra;
	public int imageCount;
	public String body;
	public int style;
	public long sohuNewsId;
	public int adIndex;
	public MoreInfo more;
	
	public BottomInfo bottom;
	
	
	public String fetchUrl;
	public String fetchSrc;
	public String act;
	
	public String logo;
	
	public String link;
	
	public int types;
	
	public String text;
	
	public String onClick;
	
	public String onShow;
	
	public String onInstalled;
	
	public String onDownloaded;
	
	public AdInfo ad;
	
	public String navColor;
	
	public StatInfo stat;
	
	public List<String> statistics;
	
	public MyWebView webView;
	
	public Ext ext;
	
	public boolean isClick = false;
	
	public boolean isShow = false;
	
	public GetVideoListRequestResult.Response.Data.List_Style_7 videoItem;
	
	
	/**
	 * super.clone copies fields shallowly; each nested block present is then cloned so the copy
	 * can be edited apart from the original, while stat, the lists and videoItem stay shared.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		NewsCardInfo card = (NewsCardInfo) super.clone();
		
		if (more != null) {
			card.more = (MoreInfo) more.clone();
		}
		
		if (card.bottom != null) {
			card.bottom = (BottomInfo) this.bottom.clone();
		}
		
		if (card.ad != null) {
			card.ad = (AdInfo) this.ad.clone();
		}
		
		if (card.webView != null) {
			card.webView = (MyWebView) this.webView.clone();
		}
		
		if (card.ext != null) {
			card.ext = (Ext) this.ext.clone();
		}
		
		return card;
	}
	
	
	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	/**
	 * With no fetchSrc, a card counts as an ad exactly when it has an ad block; otherwise fetchSrc
	 * alone decides, matching SRC_AD in any case.
	 */
	public boolean isAdCard() {
		
		if (TextUtils.isEmpty(fetchSrc)) {
			return ad != null;
		}
		return fetchSrc.toLowerCase().equals(SRC_AD);
	}
	
	/**
	 * A card without fetchSrc is never a Sohu card.
	 */
	public boolean isSohuCard() {
		if (TextUtils.isEmpty(fetchSrc)) {
			return false;
		}
		
		return fetchSrc.toLowerCase().equals(SRC_SOHU);
	}
 	
	public boolean isVideoCard() {
		if (TextUtils.isEmpty(fetchSrc)) {
			return false;
		}
		
		return fetchSrc.toLowerCase().equals(SRC_VIDEO);
	}
	
	/**
	 * Submits nothing unless stat exists and has a non-empty label.
	 */
	public void reportLabel(Context ctx, int eventId) {
		if (stat != null && !TextUtils.isEmpty(stat.label)) {
			Analytics.submitEvent(ctx, eventId, stat.label);
		}
	}
	
	/**
	 * Fixed event id for taps, called by the list activity before it opens the card.
	 */
	public void reportClickLabel(Context ctx) {
    	reportLabel(ctx, 470001);
	}
	
	/**
	 * Pings each non-empty URL once; a null or empty list does nothing.
	 */
	public void reportStatistics() {
		if (statistics != null && statistics.size() != 0) {
			for (String url : statistics) {
				if (!TextUtils.isEmpty(url)) {
					HttpPinger.ping(url);
				}
			}
		}
	}
	
	public static class MyWebView implements Cloneable{
		public String html;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
	
	public static class Ext implements Cloneable{
		
		public int width;
		public int height;
		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
		
	}
	
	public static class MoreInfo implements Serializable, Cloneable{
		
		public String title;
		
		public String logo;
		
		public String act;
		
		public boolean isCenter;
		
		public String color;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
		
	}
	
	public static class BottomInfo implements Serializable, Cloneable{
		
		public String left;
		
		public String right;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
	
	public static class AdInfo implements Serializable, Cloneable{
		
		
		public String logo;
		
		public String corner;
		
		public String source;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
		
	}
	
	public static class StatInfo implements Serializable, Cloneable{
		public String label;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
}
