/*
 * Inflates one shared card layout and, based on the style fixed at construction, shows only the
 * image area that style needs. setData then fills the title, body, source line and images from a
 * NewsCardInfo. The view's tag points back to the card, which lets adapters reuse cards with
 * recycled rows.
 */
package com.ralrazo.UI.news.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.utils.image.ImageLoader;

/**
 * 一张资讯卡片：标题、摘要/来源和配图。样式 1 小图在右，样式 2 三图，样式 3 大图，其它纯文字。
 */
public class NewsCard {

	public static final int STYLE_SMALL_IMAGE = 1;
	public static final int STYLE_THREE_IMAGES = 2;
	public static final int STYLE_BIG_IMAGE = 3;

	private final View view;
	private final int style;
	private final TextView titleText;
	private final TextView bodyText;
	private final TextView fromText;
	private final ImageView smallImage;
	private final ImageView bigImage;
	private final View imagesRow;
	private final ImageView[] images = new ImageView[3];
	private int position;

	public NewsCard(Context context, int style) {
		this.style = style;
		view = LayoutInflater.from(context).inflate(R.layout.news_card, null);
		titleText = (TextView) view.findViewById(R.id.news_card_title);
		bodyText = (TextView) view.findViewById(R.id.news_card_body);
		fromText = (TextView) view.findViewById(R.id.news_card_from);
		smallImage = (ImageView) view.findViewById(R.id.news_card_small_image);
		bigImage = (ImageView) view.findViewById(R.id.news_card_big_image);
		imagesRow = view.findViewById(R.id.news_card_images);
		images[0] = (ImageView) view.findViewById(R.id.news_card_image1);
		images[1] = (ImageView) view.findViewById(R.id.news_card_image2);
		images[2] = (ImageView) view.findViewById(R.id.news_card_image3);
		// Visibility is set once here because style never changes; setData only loads images into
		// the view that is visible.
		smallImage.setVisibility(style == STYLE_SMALL_IMAGE ? View.VISIBLE : View.GONE);
		bigImage.setVisibility(style == STYLE_BIG_IMAGE ? View.VISIBLE : View.GONE);
		imagesRow.setVisibility(style == STYLE_THREE_IMAGES ? View.VISIBLE : View.GONE);
		// Adapters read this tag to find the card behind a recycled row.
		view.setTag(this);
	}

	public int getStyle() {
		return style;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public View getView() {
		return view;
	}

	public void setData(NewsCardInfo info) {
		titleText.setText(info.title);
		bodyText.setText(info.body);
		// Text and visibility are set on every call so that a reused card drops the previous
		// item's body or source line instead of leaving a gap.
		bodyText.setVisibility(TextUtils.isEmpty(info.body) ? View.GONE : View.VISIBLE);
		String from = info.bottom != null ? info.bottom.left : null;
		fromText.setText(from);
		fromText.setVisibility(TextUtils.isEmpty(from) ? View.GONE : View.VISIBLE);
		if (style == STYLE_SMALL_IMAGE) {
			loadImage(smallImage, info.image);
		} else if (style == STYLE_BIG_IMAGE) {
			loadImage(bigImage, info.image);
		} else if (style == STYLE_THREE_IMAGES) {
			for (int i = 0; i < images.length; i++) {
				// Images come from imageExtra in order. When it has fewer than three, slot 0 falls
				// back to image and the other slots are cleared. Example: two URLs fill slots 0
				// and 1 and empty slot 2, while a null imageExtra shows image in slot 0 only.
				String url = info.imageExtra != null && info.imageExtra.size() > i ? info.imageExtra.get(i)
						: (i == 0 ? info.image : null);
				loadImage(images[i], url);
			}
		}
	}

	private void loadImage(ImageView imageView, String url) {
		// Clearing the drawable keeps a reused card from showing the previous item's picture.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageDrawable(null);
		} else {
			ImageLoader.with(imageView).load(url).into(imageView);
		}
	}
}
