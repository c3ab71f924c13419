/*
 * Adapts a caller-owned list of news cards to a ListView, with one NewsCard per row whose layout
 * depends on the item's style. The list is held by reference, so after changing it the caller must
 * call notifyDataSetChanged.
 */
package com.ralrazo.UI.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.card.NewsCard;
import com.ralrazo.UI.news.card.NewsCardFactory;

import java.util.ArrayList;

/**
 * 资讯频道列表：每行一张按样式创建的资讯卡片
 */
public class NewsAdapter extends BaseAdapter {

	/** 样式 0..3 各用一种行 */
	private static final int STYLE_COUNT = 4;

	private final Context context;
	private final ArrayList<NewsCardInfo> cards;

	public NewsAdapter(Context context, ArrayList<NewsCardInfo> cards) {
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return STYLE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		int style = cards.get(position).style;
		// Styles outside 0..3 fall back to row type 0 so the value stays within getViewTypeCount;
		// for example, style 7 gives 0.
		return style >= 0 && style < STYLE_COUNT ? style : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsCard card;
		// ListView only hands back views of the same type, so a recycled card already has the
		// right style. Its tag is the NewsCard that the card's constructor set.
		if (convertView != null && convertView.getTag() instanceof NewsCard) {
			card = (NewsCard) convertView.getTag();
		} else {
			card = NewsCardFactory.create(context, getItemViewType(position));
		}
		card.setPosition(position);
		card.setData(cards.get(position));
		return card.getView();
	}
}
