/*
 * Adapter for a list in which every row is a big-image NewsCard. Data only grows, by appending
 * pages through addData, and the list is owned here.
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
import java.util.List;

/**
 * 瀑布流卡片列表：大图卡片，数据按页追加
 */
public class NewsAdapter2 extends BaseAdapter {

	private final Context context;
	private List<NewsCardInfo> cards;

	public NewsAdapter2(Context context) {
		this.context = context;
	}

	/**
	 * Must run before addData or getCount, because cards stays null until then. Calling it again
	 * drops earlier items without notifying the list.
	 */
	public void init() {
		cards = new ArrayList<NewsCardInfo>();
	}

	/** null 或空列表不改变数据 */
	public void addData(List<NewsCardInfo> items) {
		// An empty page triggers no redraw.
		if (items != null && !items.isEmpty()) {
			cards.addAll(items);
			notifyDataSetChanged();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsCard card;
		if (convertView != null && convertView.getTag() instanceof NewsCard) {
			card = (NewsCard) convertView.getTag();
		} else {
			// Every row uses STYLE_BIG_IMAGE, so any recycled NewsCard can be reused as it is.
			card = NewsCardFactory.create(context, NewsCard.STYLE_BIG_IMAGE);
		}
		card.setPosition(position);
		card.setData(cards.get(position));
		return card.getView();
	}
}
