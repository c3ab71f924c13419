/*
 * Adapts a list of NewsCardInfo cards into list rows and reuses RecyclerView.ViewHolder subclasses
 * as row holders for a ListView-style getView. getItemViewType turns each card's style into one of
 * nine holder types, getView creates or reuses the holder through the root view's tag, and
 * bindViewHolder records first-show tracking, fills the holder and then tells an optional
 * PositionListener. When the hasLoadMore flag is set, one extra footer row is appended after the
 * cards. Row clicks reach onClick, which either removes an ad card or forwards to the
 * WeatherCardList listener. The host calls onItemClick to report the click and open the card's
 * link or action. Night mode is shared state: it changes which cards are hidden and how each
 * holder themes itself on every bind.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adapter.BaseNewsListAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.NewsInfoHelper;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.tools.HttpPinger;
import com.ralrazo.UI.weather.view.listener.CardReportCallback;
import com.ralrazo.UI.weather.view.listener.WeatherCardList;
import com.ralrazo.UI.weather.view.gesture.helper.ImageResultHelper;
import com.ralrazo.common.DisplayUtils;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequest;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequestParams;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestResult;
import com.ralrazo.utils.image.ImageLoadCallback;
import com.ralrazo.utils.image.ImageLoader;
import com.ralrazo.utils.image.ImageViewTarget2;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.SettingsStore;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class NewsListAdapter extends BaseNewsListAdapter  implements View.OnClickListener {
    /**
     * Kept from the constructor; ViewHolderCard3 uses it to convert its 8dp margins to pixels.
     */
    Context context;
    /**
     * Returned by getViewTypeCount so that the types 0 through 8 produced by getItemViewType are
     * all in range.
     */
    private final int  viewTypeCount = 9;
    private WeatherCardList itemClickListener;
    LayoutInflater inflater = null;
    /**
     * One-shot latch for the card-shown ping in reportCardShown. It stays true until
     * setReported(false) re-arms it.
     */
    private boolean reported = false;
    private boolean reportEnabled = true;
    private boolean nightMode = false;
    private View footerView;
    /**
     * Adds one footer row at index getCount()-1. getItem, getItemViewType, bindViewHolder and
     * onItemClick all treat that index specially.
     */
    private boolean hasLoadMore = false;

    /**
     * Builds an adapter with no footer row. The list is held directly, so later changes to it show
     * up in the rows.
     */
    public NewsListAdapter(Context context, List<NewsCardInfo> eventLibs) {
        this.context = context;
        newsList = eventLibs;
        inflater = LayoutInflater.from(context);
        hasLoadMore = false;
    }

    /**
     * Same as the two-argument constructor, but the caller chooses whether the load-more footer
     * row is added.
     */
    public NewsListAdapter(Context context, List<NewsCardInfo> eventLibs, boolean hasLoadMore) {
        this.context = context;
        newsList = eventLibs;
        inflater = LayoutInflater.from(context);
        this.hasLoadMore = hasLoadMore;
    }

    @Override
    public int getCount() {
        // An empty list still counts as one row, which getItemViewType maps to type 4. With
        // hasLoadMore, an empty list gives 2 rows and a list of 5 gives 6 rows.
        int count = newsList != null && newsList.size() == 0 ? 1 : newsList.size();
        return hasLoadMore ? count + 1 : count;
    }

    @Override
    public Object getItem(int i) {
        // The footer row has no card behind it, so it returns null before the list is indexed.
        if (hasLoadMore && i == getCount()-1) {
            return null;
        }
        // The placeholder row of an empty list also has no card.
        if (null == newsList || newsList.size() == 0) {
            return null;
        }
        return newsList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView1, ViewGroup parent) {
        int type = getItemViewType(position);
        View convertView = convertView1;
        BaseViewHolder baseViewHolder = null;
        // A recycled view carries its BaseViewHolder as its tag because BaseViewHolder's
        // constructor set it, so it is reused without inflating again.
        if (null != convertView1 && null != convertView1.getTag()) {
            baseViewHolder = (BaseViewHolder)convertView1.getTag();
        } else {
            // Passing a null parent makes BaseViewHolder inflate the layout without a parent. The
            // holder's root view then becomes the row view returned to the list.
            baseViewHolder = createViewHolder(null, type);
            convertView = baseViewHolder.rootView;
        }
        // Binding happens for both new and recycled holders, so each holder's bind must fully
        // reset any state left by the card it showed before.
        bindViewHolder(baseViewHolder, position);
        return convertView;
    }

    public void bindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Skips the footer row. Every other row, including the empty-list placeholder, is checked
        // for first-show tracking.
        if (!hasLoadMore || (hasLoadMore && position != getCount() - 1)) {
            NewsCardInfo info = null;
            if (newsList != null && newsList.size() > 0) {
                info = newsList.get(position);
            }
            // Hidden cards are not marked shown and do not trigger the ping. markShown only fires
            // once per card because of its isShow flag.
            if (null != info && !isHidden(info)) {
                markShown(info);
                // The "card_report" setting defaults to true. When it is off, the ping is neither
                // sent nor latched.
                if (SettingsStore.getInstance(holder.itemView.getContext()).getBoolean("card_report", true)) {
                    reportCardShown();
                }
            }
        }

        // For positions within getCount(), this is the same test as the one above. The holder's
        // position is stored before bind because ViewHolderVideo.bind and onClick read it.
        if (!hasLoadMore || (hasLoadMore && position < getCount() - 1)) {
            NewsCardInfo info = null;
            if (newsList != null && newsList.size() > 0) {
                info = newsList.get(position);
            }
            ((BaseViewHolder) holder).position = position;
            ((BaseViewHolder) holder).bind(info);
        }
        // Read into a local once, so the listener is called even for the footer row, with the raw
        // adapter position.
        PositionListener positionListener1 = positionListener;
        if (null != positionListener1) {
            positionListener1.onPositionChanged(position);
        }
    }

    /**
     * View types map to holders here. 0–4 are card styles 1–5, 6 is video (style 7), 7 is a hidden
     * card and 8 is the load-more footer. Type 5 (style 6) has no card of its own and shows as a
     * hidden card. getViewTypeCount returns 9 so that types 0–8 are valid.
     */
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Types outside 0–8 match no case.
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case 0:
                baseViewHolder = new ViewHolderCard1(parent, inflater);
                break;
            case 1:
                baseViewHolder = new ViewHolderCard2(parent, inflater);
                break;
            case 2:
                baseViewHolder = new ViewHolderCard3(parent, inflater);
                break;
            case 3:
                baseViewHolder = new ViewHolderCard4(parent, inflater);
                break;
            case 4:
                baseViewHolder = new ViewHolderCard5(parent, inflater);
                break;
            case 6:
                baseViewHolder = new ViewHolderVideo(parent, inflater);
                break;
            case 5:
            case 7:
                baseViewHolder = new ViewHolderHideCard(parent, inflater);
                break;
            case 8:
                baseViewHolder = new ViewHolderLoadMoreCard(parent, inflater);
                break;
        }
        // The click listener is attached only when a WeatherCardList is already set when the
        // holder is created. Setting it later does not wire up holders that already exist.
        if (null != this.getItemClickListener()) {
            baseViewHolder.rootView.setOnClickListener(this);
        }
        return baseViewHolder;
    }

    /**
     * Sends at most one ping per latch. If reportEnabled is false, the latch is still set, so
     * enabling reporting later sends nothing until setReported(false) is called.
     */
    private void reportCardShown() {
        if (!reported) {
            reported = true;
            if (reportEnabled) {
                HttpPinger.ping("http://stats.example/IrEZF3");
                Analytics.submitEvent(context, 150504);
            }
        }
    }

    /**
     * Optional callback that bindViewHolder notifies with each position it binds.
     */
    private PositionListener positionListener;
    public static interface PositionListener {
        public void onPositionChanged(int position);
    }

    /**
     * Runs the card's onShow script through ImageResultHelper only when the card has web HTML and
     * an onShow value. isShow then stops it from running again when the row is rebound.
     */
    private void markShown(NewsCardInfo info) {
        if (null != info && !info.isShow) {
            if (null != info.webView && !TextUtils.isEmpty(info.webView.html) && !TextUtils.isEmpty(info.onShow)) {
                info.isShow = true;
                ImageResultHelper.execute(info.webView.html, info.onShow);
            }
        }
    }

    @Override
    public int getItemViewType(int i) {
        int style = 0;
        // Footer check comes first, so the last row is type 8 whatever the list holds.
        if (hasLoadMore && i == getCount() -1) {
            style = 8;
        } else if (newsList != null && newsList.size() > 0) {
            NewsCardInfo info =  newsList.get(i);
            // A style of 0 is rewritten on the card itself to 1. Later reads of info.style, such
            // as in isHidden and onItemClick, then see 1.
            if (info.style == 0) {
                info.style = 1;
            }
            style = info.style;
            // Hidden cards all become type 7. Otherwise the style shifts down by one, so style 3
            // becomes type 2 (ViewHolderCard3) and style 7 becomes type 6 (ViewHolderVideo).
            if (isHidden(info)) {//隐藏卡片
                style = 7;
            } else {//去掉第一个样式
                --style;
            }
        } else {
            // Empty-list placeholder row, shown with ViewHolderCard5, whose bind does nothing with
            // its null card.
            style = 4;
            Log.d("position---", String.valueOf(style));
        }
        return style;
    }

    @Override
    protected boolean isHidden(NewsCardInfo newsCardInfo) {
        boolean hide =  super.isHidden(newsCardInfo);
        // Style-1 cards are hidden in night mode on top of the base class rules. Because
        // getItemViewType first rewrites style 0 to 1, style-0 cards are hidden in night mode too.
        if (!hide && isNightMode() && newsCardInfo.style == 1) {
            hide = true;
        }
        return hide;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public void onClick(View v) {
        // Only the ad close button uses ivClose. Every other click comes from a holder's root
        // view.
        switch (v.getId()) {
            case R.id.ivClose:
                removeCard(v);
                break;
            default: {
                WeatherCardList listener =  this.getItemClickListener();
                // Stays -1 when the clicked view's tag is not a BaseViewHolder. Otherwise it is
                // the position bindViewHolder last stored on the holder.
                int position = -1;
                if (null != v.getTag() && v.getTag() instanceof  BaseViewHolder) {
                    position = ((BaseViewHolder) (v.getTag())).position;
                }
                if (listener != null && listener.getOnItemClickListener()!= null) {
                    listener.getOnItemClickListener().onItemClick(v, position);
                }
                break;
            }
        }

    }

    /**
     * The close button's tag is the card itself, set by ViewHolderCard2.bind. indexOf finds it by
     * equals, and the list is refreshed only when the card is actually found.
     */
    private void removeCard(View v) {
        Object obj = v.getTag();
        if (null != obj && obj instanceof NewsCardInfo) {
            NewsCardInfo info = (NewsCardInfo) v.getTag();
            if (null != newsList) {
                int pos = newsList.indexOf(info);
                if (pos >= 0) {
                    newsList.remove(pos);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public WeatherCardList getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Must be called before rows are created for createViewHolder to route their clicks to
     * onClick.
     */
    public void setItemClickListener(WeatherCardList weatherListView) {
        this.itemClickListener = weatherListView;
    }


    /**
     * Holder for style-1 cards. It switches between two layouts depending on whether the card's
     * "more" entry is centred.
     */
    public class ViewHolderCard1 extends BaseViewHolder {
        RelativeLayout card1Layout = (RelativeLayout) rootView.findViewById(R.id.rv_new_card1);
        RelativeLayout card2Layout = (RelativeLayout) rootView.findViewById(R.id.rv_new_card2);
        TextView topBackground = (TextView)rootView.findViewById(R.id.weater_top_bg);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView more = (TextView) rootView.findViewById(R.id.more);
        TextView card2more = (TextView) rootView.findViewById(R.id.tv_more);
        ImageView card2leftIcon = (ImageView) rootView.findViewById(R.id.logo);

        public ViewHolderCard1(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_1);
        }

        @Override
        public void bind(NewsCardInfo newsCardInfo) {
            if(!TextUtils.isEmpty(newsCardInfo.title)){
                title.setVisibility(View.VISIBLE);
                title.setText(newsCardInfo.title);
            }else{
                title.setVisibility(View.GONE);
            }
            // A null "more" only hides the more text. The two layouts and the top background keep
            // whatever visibility the previous bind gave them.
            if (more != null) {
                if (null == newsCardInfo.more) {
                    more.setVisibility(View.GONE);
                } else {
                    // Centred mode shows the second layout with its own more text and hides the
                    // first layout and the top background. The non-centred branch does the
                    // reverse.
                    if (newsCardInfo.more.isCenter) {
                        topBackground.setVisibility(View.GONE);
                        more.setVisibility(View.GONE);
                        card2Layout.setVisibility(View.VISIBLE);
                        card1Layout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(newsCardInfo.more.title)) {
                            card2more.setText(newsCardInfo.more.title);
                            card2more.setVisibility(View.VISIBLE);
                            card2more.setVisibility(View.VISIBLE);
                        } else {
                            card2more.setVisibility(View.GONE);
                        }
                        //设置颜色
                        if (!TextUtils.isEmpty(newsCardInfo.more.color)) {
                            // The colour string must be in a form Color.parseColor accepts, such
                            // as "#RRGGBB".
                            card2more.setTextColor(Color.parseColor(newsCardInfo.more.color));
                        }
                    } else {
                        topBackground.setVisibility(View.VISIBLE);
                        card2Layout.setVisibility(View.GONE);
                        card1Layout.setVisibility(View.VISIBLE);
                        card2more.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(newsCardInfo.more.title)) {
                            more.setVisibility(View.VISIBLE);
                            more.setText(newsCardInfo.more.title);
                        } else {
                            more.setVisibility(View.GONE);
                        }
                    }
                }
                // The logo is only updated when the more view exists, since this check sits inside
                // that block.
                if (!TextUtils.isEmpty(newsCardInfo.logo)) {
                    card2leftIcon.setVisibility(View.VISIBLE);
                    ImageLoader.with(card2leftIcon).defaultOptions().placeholder(R.color.transparent)
                            .load(newsCardInfo.logo)
                            .into(new ImageLoadCallback(card2leftIcon));
                } else {
                    card2leftIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holder for style-2 cards: a title, body, optional image, source and time line, and an
     * optional ad badge with a close button.
     */
    public class ViewHolderCard2 extends BaseViewHolder {
        TextView title = (TextView)rootView.findViewById(R.id.title);
        TextView body = (TextView)rootView.findViewById(R.id.content);
        TextView fromText = (TextView)rootView.findViewById(R.id.from);
        TextView timeText = (TextView)rootView.findViewById(R.id.time);
        ImageView logo = (ImageView)rootView.findViewById(R.id.image);
        View bottomLayout = rootView.findViewById(R.id.bottom_layout);
        ImageView adicon = (ImageView)rootView.findViewById(R.id.ad_icon);
        ImageView ivCloseAd = (ImageView)rootView.findViewById(R.id.ivClose);
        View bottomLinue =  rootView.findViewById(R.id.ic_weather_item_line);
        public ViewHolderCard2(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_2);
            applyTheme();
        }

        /**
         * Picks a background, text colours and a divider colour from the night-mode flag. It runs
         * in the constructor and again on every bind, so a recycled holder follows the current
         * mode.
         */
        private void applyTheme() {
            Resources resources = rootView.getResources();
            if (isNightMode()) {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                title.setTextColor(resources.getColor(R.color.news_item_title_text_color_white));
                body.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                fromText.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                timeText.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                bottomLinue.setBackgroundResource(R.color.weather_card_line_color_white);
            } else {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                title.setTextColor(resources.getColor(R.color.news_item_title_text_color_new));
                body.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                fromText.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                timeText.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                bottomLinue.setBackgroundResource(R.color.weather_card_line_color_new);
            }
        }

        @Override
        public void bind(NewsCardInfo newsCardInfo) {
            applyTheme();
            if(TextUtils.isEmpty(newsCardInfo.body)){
                body.setVisibility(View.GONE);
            }else{
                body.setVisibility(View.VISIBLE);
                body.setText(newsCardInfo.body);
            }
            bottomLinue.setVisibility(View.VISIBLE);
            if(title != null){
                if(TextUtils.isEmpty(newsCardInfo.text)){
                    title.setVisibility(View.GONE);
                }else{
                    title.setVisibility(View.VISIBLE);
                    title.setText(newsCardInfo.text);
                }
            }
            if(logo != null){
                if(TextUtils.isEmpty(newsCardInfo.logo)){
                    logo.setVisibility(View.GONE);
                }else{
                    logo.setVisibility(View.VISIBLE);
                    // Clearing to transparent before the async load stops a recycled view from
                    // showing the previous card's image while the new one loads.
                    logo.setImageResource(R.color.transparent);
                    ImageLoader.with(logo).noAnimation().defaultOptions().noPlaceholder().load(newsCardInfo.logo).into(new ImageViewTarget2(logo));
                }
            }
            if(bottomLayout != null){
                if(newsCardInfo.bottom == null){
                    bottomLayout.setVisibility(View.GONE);
                }else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (fromText != null) {
                        fromText.setText(newsCardInfo.bottom.left);
                    }
                    if (timeText != null) {
                        timeText.setText(newsCardInfo.bottom.right);
                    }
                }
            }

            // An ad with a logo replaces the time text with the ad icon and a close button. The
            // button's tag is this card, so removeCard can find and remove it.
            if (newsCardInfo.ad != null && newsCardInfo.ad.logo != null) {
                timeText.setVisibility(View.GONE);
                adicon.setVisibility(View.VISIBLE);
                ivCloseAd.setVisibility(View.VISIBLE);
                ivCloseAd.setTag(newsCardInfo);
                ivCloseAd.setOnClickListener(NewsListAdapter.this);
                adicon.setImageResource(R.color.transparent);
                ImageLoader.with(adicon).defaultOptions().noAnimation().load(newsCardInfo.ad.logo).into(new ImageLoadCallback(adicon));
            } else {
                timeText.setVisibility(View.VISIBLE);
                adicon.setVisibility(View.GONE);
                ivCloseAd.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Holder for style-3 cards: a text title, a full-width image sized from the card's ext
     * dimensions, and an optional caption.
     */
    public class ViewHolderCard3 extends BaseViewHolder {
        TextView title = (TextView)rootView.findViewById(R.id.title);
        ImageView logo = (ImageView)rootView.findViewById(R.id.logo);
        TextView text = (TextView)rootView.findViewById(R.id.tv_ad_text);
        TextView bottomLinue = (TextView) rootView.findViewById(R.id.ic_weather_item_line);
        public ViewHolderCard3(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_3);
            applyTheme();
        }

        private void applyTheme() {
            Resources resources = rootView.getResources();
            if (isNightMode()) {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                // The night branch sets the title background from a colour resource, while the day
                // branch uses a drawable.
                title.setBackgroundResource(R.color.weather_card_bg_color_white);
                title.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                text.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                bottomLinue.setBackgroundResource(R.color.weather_card_line_color_white);
            } else {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                title.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                title.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                text.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                bottomLinue.setBackgroundResource(R.color.weather_card_line_color_new);
            }
        }

        @Override
        public void bind(NewsCardInfo newsCardInfo) {
            applyTheme();
            bottomLinue.setVisibility(View.VISIBLE);
            if(title != null){
                if(TextUtils.isEmpty(newsCardInfo.text)){
                    title.setVisibility(View.GONE);
                }else{
                    title.setVisibility(View.VISIBLE);
                    title.setText(newsCardInfo.text);
                }
            }
            if(!TextUtils.isEmpty(newsCardInfo.logo) && newsCardInfo.ext != null) {
                // Scales the image to the screen width minus two 8dp margins, keeping the ext
                // aspect ratio. For example, a width of 1080, margins of 24px each and ext 600x300
                // give (1080-48)/600*300 = 516px.
                int imageHeight = (int) ((float) (AppConstants.screenSize[0] - DisplayUtils.dipToPx(context, 8.0F) * 2) / (float) newsCardInfo.ext.width * newsCardInfo.ext.height);
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(-1, imageHeight);
                logo.setLayoutParams(rp);
                logo.setVisibility(View.VISIBLE);
                logo.setScaleType(ImageView.ScaleType.FIT_XY);
                logo.setImageResource(R.color.transparent);
                ImageLoader.with(logo).defaultOptions().placeholder(R.color.transparent)
                        .load(newsCardInfo.logo)
                        .into(logo);
            } else {
                // Without ext sizes, the image keeps its current layout params. For a recycled
                // holder these may be the height set for an earlier card.
                if (!TextUtils.isEmpty(newsCardInfo.logo)) {
                    logo.setVisibility(View.VISIBLE);
                    logo.setImageResource(R.color.transparent);
                    ImageLoader.with(logo).defaultOptions().placeholder(R.color.transparent)
                            .load(newsCardInfo.logo)
                            .into(logo);
                } else {
                    logo.setVisibility(View.GONE);
                    ImageLoader.with(logo).defaultOptions().placeholder(R.color.transparent).load("").into(logo);
                }
            }
            // The caption shows only bottom.left. bottom.right is not used by this card.
            if(newsCardInfo.bottom != null && !TextUtils.isEmpty(newsCardInfo.bottom.left)) {
                text.setVisibility(View.VISIBLE);
                text.setText(newsCardInfo.bottom.left);
            }else{
                text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for style-4 cards: a title, source and time, either one logo or a row of images, and
     * an optional ad icon.
     */
    public class ViewHolderCard4 extends BaseViewHolder {
        TextView title = (TextView)rootView.findViewById(R.id.title);
        TextView fromText = (TextView)rootView.findViewById(R.id.from);
        TextView timeText = (TextView)rootView.findViewById(R.id.time);
        ImageView logo = (ImageView)rootView.findViewById(R.id.logo);
        ImageView imadicon =(ImageView)rootView.findViewById(R.id.ad_icon);
        TextView line=(TextView)rootView.findViewById(R.id.ic_weather_item_line);
        ViewGroup imagesLayout = (ViewGroup) rootView.findViewById(R.id.layoutImages);

        public ViewHolderCard4(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_4);
            applyTheme();
        }

        private void applyTheme() {
            Resources resources = rootView.getResources();
            if (isNightMode()) {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                title.setTextColor(resources.getColor(R.color.news_item_title_text_color_white));
                fromText.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                timeText.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                line.setBackgroundResource(R.color.weather_card_line_color_white);
            } else {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                title.setTextColor(resources.getColor(R.color.news_item_title_text_color_new));
                fromText.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                timeText.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                line.setBackgroundResource(R.color.weather_card_line_color_new);
            }
        }

        @Override
        public void bind(NewsCardInfo newsCardInfo) {
            applyTheme();
            if (newsCardInfo.isSohuCard()) {
                Log.d("MSG_LOAD_START", String.valueOf(newsCardInfo.text));
            }
            if(!TextUtils.isEmpty(newsCardInfo.text)){
                title.setText(newsCardInfo.text);
            }else{
                // The title is set to an empty string instead of hidden, so a recycled row does
                // not keep the old title.
                title.setText("");
            }
            if(newsCardInfo.bottom != null){
                if(fromText != null){
                    fromText.setText(newsCardInfo.bottom.left);
                }
                // With an ad present, the time is not set from bottom.right. The ad branch below
                // clears it when the ad has a logo.
                if (null == newsCardInfo.ad) {
                    if (timeText != null) {
                        timeText.setText(newsCardInfo.bottom.right);
                    }
                }
            }
            // imageExtra takes priority over logo. Each child of layoutImages must be an
            // ImageView. Children beyond the list get an empty URL, so with 3 children and 2 URLs
            // the third loads "".
            if (null != newsCardInfo.imageExtra && newsCardInfo.imageExtra.size() > 0) {
                logo.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < imagesLayout.getChildCount(); i++) {
                    ImageView imageView = (ImageView) imagesLayout.getChildAt(i);
                    String url = "";
                    if (i < newsCardInfo.imageExtra.size()) {
                        url = newsCardInfo.imageExtra.get(i);
                    }
                    ImageLoader.with(imageView).defaultOptions().placeholder(R.color.transparent).load(url).into(imageView);
                }
            } else if (TextUtils.isEmpty(newsCardInfo.logo)) {
                logo.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.GONE);
                ImageLoader.with(logo).defaultOptions().placeholder(R.color.transparent).load("").into(logo);
            } else {
                imagesLayout.setVisibility(View.GONE);
                logo.setVisibility(View.VISIBLE);
                ImageLoader.with(logo).defaultOptions().placeholder(R.color.transparent).load(newsCardInfo.logo).into(logo);
            }
            if (newsCardInfo.ad != null && newsCardInfo.ad.logo != null) {
                timeText.setText("");
                imadicon.setVisibility(View.VISIBLE);
                ImageLoader.with(imadicon).defaultOptions().placeholder(R.color.transparent).load(newsCardInfo.ad.logo).into(imadicon);
            } else {
                imadicon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holder for style-5 cards and for the empty-list placeholder. It only makes its background
     * transparent and binds nothing.
     */
    public class ViewHolderCard5 extends BaseViewHolder {
        ImageView logo = (ImageView)rootView.findViewById(R.id.logo);
        public ViewHolderCard5(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_5);
            rootView.setBackgroundResource(R.color.transparent);
            logo.setBackgroundResource(R.color.transparent);
        }

        @Override
        public void bind(NewsCardInfo newsCardInfo) {
        }
    }

    /**
     * Holder for style-7 video cards. It sets up the inline player and loads a play URL first when
     * the card does not have one yet.
     */
    public class ViewHolderVideo extends BaseViewHolder implements View.OnClickListener {
        JZVideoPlayerStandard videoPlayer = (JZVideoPlayerStandard) rootView.findViewById(R.id.videoplayer);
        ImageView adicon = (ImageView) rootView.findViewById(R.id.ad_icon);
        TextView from = (TextView) rootView.findViewById(R.id.from);
        TextView time = (TextView) rootView.findViewById(R.id.count);
        TextView title = (TextView) rootView.findViewById(R.id.tvTitle);

        public ViewHolderVideo(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_video);
            applyTheme();
        }

        private void applyTheme() {
            Resources resources = rootView.getResources();
            if (isNightMode()) {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                title.setTextColor(resources.getColor(R.color.news_item_title_text_color_white));
                from.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                time.setTextColor(resources.getColor(R.color.news_item_text_color_white));
            } else {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                title.setTextColor(resources.getColor(R.color.news_item_title_text_color_new));
                from.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                time.setTextColor(resources.getColor(R.color.news_item_text_color_new));
            }
        }

        @Override
        public void bind(NewsCardInfo newsCardInfo) {
            applyTheme();
        // videoItem must be non-null for a card of this type, since its fields are read without a
        // check.
        final GetVideoListRequestResult.Response.Data.List_Style_7 video = newsCardInfo.videoItem;
        String url = video.playUrl;
        final String text = video.title;
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        }
        // Uses the position bindViewHolder stored just before calling bind.
        videoPlayer.positionInList = position;
        if (!TextUtils.isEmpty(url)) {
            // The player's tag is set to the video's extData in both branches. The async callback
            // below compares against it.
            videoPlayer.setTag(video.extData);
            videoPlayer.setUp(url, JZVideoPlayer.SCREEN_WINDOW_LIST, text);
        } else {
            videoPlayer.setTag(video.extData);
            // Sets up the player with no URL so the title shows while the real play URL is
            // requested.
            videoPlayer.setUp(null, JZVideoPlayer.SCREEN_WINDOW_LIST, text);
            // 发送网络请求
            final GetVideoPlayUrlRequestRequest getVideoListRequestRequest = new GetVideoPlayUrlRequestRequest();
            GetVideoPlayUrlRequestRequestParams params = new GetVideoPlayUrlRequestRequestParams();
            params.setSerialNo(AppConstants.serialNo);
            params.setExtData(video.extData);
            getVideoListRequestRequest.setUrl(video.fetchUrl);
            // Runs in the background with the serial number and extData, against the item's own
            // fetch URL.
            getVideoListRequestRequest.requestBackground(params, new GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestOnResponseListener() {
                @Override
                public void onRequestSuccess(GetVideoPlayUrlRequestResult httpcallbackResponseData) {
                    if (httpcallbackResponseData.response != null && null != httpcallbackResponseData.response.data) {
                        // The URL is stored on the item, so later binds of the same card take the
                        // direct branch and skip the request.
                        video.playUrl = httpcallbackResponseData.response.data.cdn_url;
                        String targ = (String) videoPlayer.getTag();
                        // The player is only set up if its tag still equals this video's extData.
                        // If the holder was rebound to another card while the request ran, the
                        // result is kept on the item but not applied to the player.
                        if (!TextUtils.isEmpty(video.playUrl) && !TextUtils.isEmpty(targ) && targ.equals(video.extData)) {
                            videoPlayer.setUp(video.playUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, text);
                        }
                    }
                }

                @Override
                public void onRequestFail(GetVideoPlayUrlRequestResult httpcallbackResponseData) {

                }
            });
        }


            String imageUrl = video.cover;
            // Cleared first, so a recycled player does not show the old cover while the new one
            // loads.
            videoPlayer.thumbImageView.setImageResource(R.color.transparent);
            videoPlayer.totalTimeTextView.setText(video.duration);
            ImageLoader.with(videoPlayer.thumbImageView)
                    .defaultOptions()
                    .placeholder(R.color.transparent)
                    .load(imageUrl)
                    .into(videoPlayer.thumbImageView);
            // A missing author leaves the name blank and loads an empty icon URL.
            String icon_url = "";
            String user_name = "";
            if (video.author != null) {
                icon_url = video.author.avatar;
                user_name = video.author.name;
            }
            from.setText(user_name);
            // Counts above 10000 are divided by 10000.0 with a different suffix, so 25000 shows as
            // "2.5" plus that suffix. Exactly 10000 takes the else branch and shows "10000".
            if (video.playCnt > 10000)
                time.setText((video.playCnt / 10000.0) + "万次播放");
            else time.setText(video.playCnt + "次播放");
            ImageLoader.with(adicon)
                    .defaultOptions()
                    .placeholder(R.color.transparent)
                    .load(icon_url)
                    .into(adicon);
        }

        @Override
        public void onClick(View v) {
        }


    }

    /**
     * Holder for the footer row, type 8. It only themes a progress wheel and hint text; it shows
     * no card.
     */
    public class ViewHolderLoadMoreCard extends BaseViewHolder {
        /**
         * itemView is the same view as rootView, so these lookups search the footer layout.
         */
        ProgressWheel progressWhee = (ProgressWheel) itemView.findViewById(R.id.pull_load_footer_progressbar);
        TextView textView = (TextView)itemView.findViewById(R.id.pull_load_footer_hint_textview);

        public ViewHolderLoadMoreCard(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.pull_load_default_footer);
            applyTheme();
        }

        private void applyTheme() {
            Resources resources = rootView.getResources();
            if (isNightMode()) {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                progressWhee.setBarColor(resources.getColor(R.color.news_item_text_color_hint_white));
                textView.setTextColor(resources.getColor(R.color.news_item_text_color_hint_white));
            } else {
                // In day mode the footer background is transparent rather than the card drawable.
                rootView.setBackgroundResource(R.color.transparent);
                progressWhee.setBarColor(resources.getColor(R.color.news_item_text_color_hint_new));
                textView.setTextColor(resources.getColor(R.color.news_item_text_color_hint_new));
            }
        }

        @Override
        public void bind(NewsCardInfo newsCardInfo) {
            applyTheme();
        }
    }

    /**
     * Holder for hidden cards and style 6. It inflates the null_item layout and binds nothing.
     */
    public class ViewHolderHideCard extends BaseViewHolder {

        public ViewHolderHideCard(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.null_item);
        }

        @Override
        public void bind(NewsCardInfo newsCardInfo) {

        }
    }

     /**
      * Base of every row holder. rootView is the inflated row, and position is written by
      * bindViewHolder before each bind.
      */
     public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public int position;
        public BaseViewHolder(ViewGroup parent, LayoutInflater inflater, int layoutId) {
            // Attaches to the parent only when there is none. With a null root, LayoutInflater
            // returns the view unattached. With a RecyclerView parent, attaching is left to the
            // RecyclerView.
            super(inflater.inflate(layoutId, parent, parent == null ? true : false));
            rootView = itemView;
            // This tag lets getView reuse the holder and lets onClick find the row position.
            rootView.setTag(this);
        }
        public abstract void bind(NewsCardInfo newsCardInfo);
    }

    /**
     * Expands the footer view to wrap its content. It does nothing while footerView is null.
     */
    public void showFooter() {
        if (null != footerView) {
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            footerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the footer height to 0, which collapses it, while setting the loading hint text.
     */
    public void showLoading() {
        if (null != footerView) {
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            layoutParams.height = 0;
            footerView.setLayoutParams(layoutParams);
            ((TextView)footerView.findViewById(R.id.pull_load_footer_hint_textview)).setText(R.string.pull_refresh_header_hint_loading);
        }
    }

    /**
     * Expands the footer with showFooter and then replaces the hint with the error text.
     */
    public void showError() {
        if (null != footerView) {
            showFooter();
            ((TextView)footerView.findViewById(R.id.pull_load_footer_hint_textview)).setText("网络错误，请求失败");
        }
    }

    /**
     * Called by the host with the list's raw position. It reports the click, opens the card's link
     * or action, and then runs the click tracking.
     */
    public void onItemClick(View view, int positionView, int headerViewCount, CardReportCallback reportCallback) {
        Context context = view.getContext();
        if (null == newsList || newsList.size() == 0) {
            return;
        }

        // Header rows come before the cards. For example, positionView 3 with 1 header gives card
        // 2, and positionView 0 with 1 header gives -1, which is clamped to 0.
        int position = positionView;
        if (headerViewCount > 0) {
            position = positionView - headerViewCount;
        }
        if (position < 0) {
            position = 0;
        }
        // The footer test uses the shifted position against the adapter's count.
        if (hasLoadMore && (hasLoadMore && position == getCount() - 1)) {
            return;
        }
        int style = newsList.get(position).style;
        String action = "";
        // Style-1 cards take their action from more.act and stay empty when more is null. All
        // other styles use the card's own act.
        if (1 == style) {
            if (newsList.get(position).more != null) {
                action = newsList.get(position).more.act;
            }
        } else {
            action = newsList.get(position).act;
        }
        if (reportCallback == null) {
            // With no callback, style-1 cards at position 0 use 140302, style-1 cards elsewhere
            // use 140303 and other styles use 470001.
            int reportId = 140302;
            if (1 != style) {
                reportId = 470001;
            } else {
                if (position != 0) {
                    reportId = 140303;
                }
            }
            newsList.get(position).reportLabel(view.getContext(), reportId);
        } else {
            String label = "";
            if (newsList.get(position).stat != null) {
                label = newsList.get(position).stat.label;
            }
            // The callback receives the raw positionView, not the header-adjusted position.
            reportCallback.onReport(style, positionView, label);
        }
        NewsCardInfo info;

        NewsCardInfo newsCardInfo = newsList.get(position);
        // A non-empty link takes priority over the action, and it is opened through openLink.
        if (!TextUtils.isEmpty(newsCardInfo.link)) {
            info = newsCardInfo;
            openLink(context, info);
        } else {

            // An action that resolves to no intent opens nothing, but the click is still marked
            // below.
            Intent intent = JumpUrlControl.getActionIntent(view.getContext(), action);
            if (intent != null) {
                // Intents for NewsListActivity carry the Sohu and video default URLs when those
                // managers exist. Any other target gets a "D101" report and the card's tagId and
                // optional navColor.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals("com.ralrazo.UI.news.NewsListActivity")) {
                    SohuInformationManager sm = getSohuManager();
                    if (sm != null) {
                        intent.putExtra("SOHU_DEFAULT_URL", sm.getUrl());
                    }
                    NewsInfoHelper vm = getVideoManager();
                    if (null != vm) {
                        intent.putExtra("VIDEO_DEFAULT_URL", vm.getUrl());
                    }
                } else {
                    Reporter.getInstance().reportAction("D101");
                    intent.putExtra("tagId", newsCardInfo.tagId);
                    if (!TextUtils.isEmpty(newsCardInfo.navColor)) {
                        intent.putExtra("navColor", newsCardInfo.navColor);
                    }
                }
                // The new-task flag is needed because the context comes from a view and is not
                // required to be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        markClicked(newsList.get(position));
    }

    /**
     * Runs the onClick script once per card, guarded by isClick and the same HTML checks as
     * markShown. reportStatistics then runs on every click.
     */
    private void markClicked(NewsCardInfo newsCardInfo) {
        if (newsCardInfo != null && !newsCardInfo.isClick
                && newsCardInfo.webView != null && !TextUtils.isEmpty(newsCardInfo.webView.html) && !TextUtils.isEmpty(newsCardInfo.onClick)) {
            newsCardInfo.isClick = true;
            ImageResultHelper.execute(newsCardInfo.webView.html, newsCardInfo.onClick);
        }
        newsCardInfo.reportStatistics();
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    /**
     * Passing false re-arms the one-time card-shown ping.
     */
    public void setReported(boolean reported) {
        this.reported = reported;
    }

    /**
     * Takes effect as rows are bound: holders re-theme in bind, and isHidden, and so
     * getItemViewType, read this flag.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }
}
