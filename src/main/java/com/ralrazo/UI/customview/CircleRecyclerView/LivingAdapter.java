/*
 * Binds a list of LivingCardInfo entries into fixed-width RecyclerView cells. Each cell shows a
 * title, a detail line, and either an image card or a cluster of warning icons. createItemView
 * inflates living_item and sizes it, and bindItem picks the branch from the entry's id. The card
 * branch loads a background image first and loads the foreground icon only after that load
 * settles; the warning branch loads a background and then lays out one to four ImageViews
 * according to the warning item count. Holders are recycled, so each branch resets the visibility
 * and contents the other branch may have left.
 */
package com.ralrazo.UI.customview.CircleRecyclerView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.CommData.LivingCardInfo;
import com.ralrazo.CommData.WarningBean;
import com.ralrazo.UI.R;
import com.ralrazo.common.DisplayUtils;
import com.ralrazo.utils.image.ImageLoadCallback;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.weather.WarningIconMapper;

import java.util.ArrayList;
import java.util.List;

public class LivingAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own copy of the entries, refilled by setItems, so adding to or removing from
     * the caller's list later does not change it.
     */
    private List<LivingCardInfo> items = new ArrayList<>();
    /**
     * Cell width in pixels, computed on the first createItemView call; 0 means it has not been
     * computed yet.
     */
    private int itemWidth = 0;
    /**
     * Cached warning icon size from the dimension resource; 0 means it has not been read yet.
     */
    private int iconSize = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemView returns a LivingViewHolder for every viewType.
        bindItem((LivingViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    private Context context;

    public LivingAdapter(List<LivingCardInfo> items, Context context) {
        super();
        this.context = context;
        setItems(items);
    }

    private void setItems(List<LivingCardInfo> items) {
        // Clearing first makes this a replace, so a null or empty argument leaves the adapter with
        // zero items.
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }


    public LivingViewHolder createItemView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LivingViewHolder viewHolder = new LivingViewHolder(inflater.inflate(R.layout.living_item, parent, false));
        if (itemWidth == 0) {
            // Splits the first AppConstants.screenSize entry, less 16dp, into five equal cells.
            // For example, with 1080 and 16dp converting to 48 px, each cell is (1080 - 48) / 5 =
            // 206 px after integer division. The value is kept for the adapter's lifetime.
            itemWidth = (AppConstants.screenSize[0] - DisplayUtils.dpToPx(16.0F)) / 5;
        }
        // The width is fixed while the height wraps the inflated content.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        viewHolder.itemView.setLayoutParams(layoutParams);
        return viewHolder;
    }

    public void bindItem(LivingViewHolder holder, int position) {
        final LivingCardInfo info = items.get(position);
        holder.title.setText(info.text);
        holder.detail.setText(info.textDetail);
        // An id of exactly "warning" selects the icon cluster; id must be non-null because equals
        // is called on it.
        if (info.id.equals("warning")) {
            bindWarning(holder, info);
        } else {
            bindCard(holder, info);
        }

    }

    private void bindCard(final LivingViewHolder holder, final LivingCardInfo info) {
        // Undoes what a recycled warning binding left: the warning container is hidden and
        // emptied, and the card icon is shown.
        holder.warningLayout.setVisibility(View.GONE);
        holder.icon.setVisibility(View.VISIBLE);
        holder.warningLayout.removeAllViews();
        // With a background URL, the foreground icon waits until that load succeeds or fails; a
        // null or empty URL loads the icon straight away.
        if (!TextUtils.isEmpty(info.bgImg)) {
            // The background is reset to the default drawable before the asynchronous load starts.
            holder.icon.setBackgroundResource(R.drawable.living_default);
            ImageLoader.with((View) holder.icon).placeholder(R.drawable.living_default).loadUrl(info.bgImg).intoTarget(new ImageLoadCallback(holder.icon) {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    // Forwards the untyped result to onDrawableReady; the cast expects the loader
                    // to deliver a Drawable.
                    onDrawableReady((Drawable) resource, transition);
                }
                @Override
                public void onDrawableReady(Drawable resource, Transition<? super Drawable> transition) {
                    super.onDrawableReady(resource, transition);
                    // A null drawable skips loadIcon, leaving the foreground as it was.
                    if (resource != null) {
                        loadIcon(info, holder);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // A failed background still leads to the icon load.
                    loadIcon(info, holder);
                }
            });
        } else {
            holder.icon.setBackgroundResource(R.drawable.living_default);
            loadIcon(info, holder);
        }
    }

    private void bindWarning(LivingViewHolder holder, LivingCardInfo info) {
        // Mirrors bindCard's reset: the container is shown, the card icon is hidden, and old
        // warning icons are removed before new ones are added.
        holder.warningLayout.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.GONE);
        holder.warningLayout.removeAllViews();
        // This background load does not gate the icons, which are added synchronously below.
        ImageLoader.with(holder.warningLayout).placeholder(R.drawable.living_default).loadUrl(info.bgImg).intoTarget(new ImageLoadCallback(holder.warningLayout));
        // info.warning and its items must be non-null. Zero items adds no icons, and more than
        // three uses the four-slot layout.
        switch (info.warning.items.size()) {
            case 0:
                break;
            case 1:
                bindWarningOne(holder, info.warning.items);
                break;
            case 2:
                bindWarningTwo(holder, info.warning.items);
                break;
            case 3:
                bindWarningThree(holder, info.warning.items);
                break;
            default:
                bindWarningFour(holder, info.warning.items);
        }
    }

    private int getIconSize(Context context) {
        if (iconSize > 0) {
            return iconSize;
        } else {
            // Read once, with the dimension truncated to whole pixels; for example, 90.6 becomes
            // 90.
            iconSize = (int) context.getResources().getDimension(R.dimen.weather_guide_item_size);
            return iconSize;
        }
    }

    private void bindWarningOne(LivingViewHolder holder, List<WarningBean.WarningItem> items) {
        // WarningIconMapper turns the item's weatherno into a drawable id, and the tag is the
        // icon's 1-based order as a string.
        View child = createIcon(context, WarningIconMapper.getInstance(context).getIconResId(items.get(0).weatherno), "1");

        int size = getIconSize(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.warningLayout.addView(child, 0, lp);
    }

    private void bindWarningTwo(LivingViewHolder holder, List<WarningBean.WarningItem> items) {
        View[] views = new View[2];
        for (int i = 0; i < views.length; i++) {
            views[i] = createIcon(context, WarningIconMapper.getInstance(context).getIconResId(items.get(i).weatherno), "" + (i + 1));
        }
        int size = getIconSize(context);
        // Both icons keep full size and share one inset: an icon size of 90 px gives a margin of
        // (int) (90 / 1.8) = 50 px.
        int margin = (int) (size / 1.8);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = margin;
        holder.warningLayout.addView(views[0], lp);

        // A fresh params object is needed because the first icon still holds a reference to lp.
        lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = margin;


        holder.warningLayout.addView(views[1], lp);

    }

    private void bindWarningThree(LivingViewHolder holder, List<WarningBean.WarningItem> items) {
        View[] views = new View[3];
        for (int i = 0; i < views.length; i++) {
            views[i] = createIcon(context, WarningIconMapper.getInstance(context).getIconResId(items.get(i).weatherno), "" + (i + 1));
        }
        // Three icons shrink to fit two rows: an icon size of 90 px gives size = (int) (90 / 2.3)
        // = 39 and margin = (int) (39 * 0.3) = 11.
        int size = (int) (getIconSize(context) / 2.3);
        int margin = (int) (size * 0.3);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = margin;
        lp.topMargin = margin;
        holder.warningLayout.addView(views[0], lp);

        lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = margin;
        lp.topMargin = margin;
        holder.warningLayout.addView(views[1], lp);

        // The third icon goes on the bottom row, using the bottom and centre rules with a bottom
        // margin.
        lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.bottomMargin = margin;
        holder.warningLayout.addView(views[2], lp);
    }

    private void bindWarningFour(LivingViewHolder holder, List<WarningBean.WarningItem> items) {
        View[] views = new View[4];
        // Only the first three warning items get their own icon, and the fourth slot always shows
        // the ellipsis drawable, however many items lie beyond three.
        for (int i = 0; i < views.length - 1; i++) {
            views[i] = createIcon(context, WarningIconMapper.getInstance(context).getIconResId(items.get(i).weatherno), "" + (i + 1));
        }
        views[views.length - 1] = createIcon(context, R.drawable.warning_ellipsis_icon, "3");
        int size = (int) (getIconSize(context) / 2.3);
        int margin = (int) (size * 0.3);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = margin;
        lp.topMargin = margin;
        holder.warningLayout.addView(views[0], lp);

        lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = margin;
        lp.topMargin = margin;
        holder.warningLayout.addView(views[1], lp);

        lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.bottomMargin = margin;
        lp.leftMargin = margin;
        holder.warningLayout.addView(views[2], lp);

        lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.bottomMargin = margin;
        lp.rightMargin = margin;
        holder.warningLayout.addView(views[3], lp);
    }


    private View createIcon(Context context, int iconResId, Object tag) {
        ImageView child = new ImageView(context);
        child.setImageResource(iconResId);
        child.setTag(tag);
        return child;
    }

    private void loadIcon(LivingCardInfo info, LivingViewHolder holder) {
        // Resetting to the default first keeps a recycled cell from showing another card's icon
        // during the load.
        holder.icon.setImageResource(R.drawable.living_default);
        // A non-zero local resource id takes priority over the icon URL.
        if (info.icon_resid != 0) {
            ImageLoader.with((View) holder.icon).placeholder(R.drawable.living_default).loadResource(info.icon_resid).into(holder.icon);
        } else {
            ImageLoader.with((View) holder.icon).placeholder(R.drawable.living_default).loadUrl(info.icon).intoView(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
