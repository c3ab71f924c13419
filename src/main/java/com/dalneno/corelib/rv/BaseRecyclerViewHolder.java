/*
 * Holder that caches child views by id so binding does not repeat view lookups. It offers helpers
 * to set text, image resources, loaded images and listeners on the item view or its children. Each
 * factory stores the holder as the item view's tag, and inflateHolder uses the parent for layout
 * params when one is given.
 */
package com.dalneno.corelib.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 缓存控件对象，在binData时避免findView,提升binData效率
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache for findView, keyed by view id.
     */
    private SparseArray<View> views = new SparseArray<View>();
    private Object tag;
    private int viewType;

    protected BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Wraps an existing view; viewType stays 0.
     */
    public static BaseRecyclerViewHolder wrap(View v) {
        BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(v);
        v.setTag(holder);
        return holder;
    }

    public static BaseRecyclerViewHolder createHolder(Context context, int viewType, int layoutId) {
        // Inflating with a null root means layout params declared on the layout's root element are
        // not applied.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(view);
        view.setTag(holder);
        holder.viewType = viewType;
        return holder;
    }

    /**
     * When attach is true or a parent is given, the parent is used for the layout params of the
     * layout's root but the view is not added to it; RecyclerView adds it itself.
     */
    public static BaseRecyclerViewHolder inflateHolder(Context context, ViewGroup parent, boolean attach, int viewType,
                                                       int layoutId) {
        BaseRecyclerViewHolder holder;
        if (!attach && parent == null) {
            holder = createHolder(context, viewType, layoutId);
        } else {
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new BaseRecyclerViewHolder(view);
            view.setTag(holder);
            holder.viewType = viewType;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
    }

    public void setChildOnClickListener(int viewId, View.OnClickListener clickListener) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    public void setOnLongClickListener(View.OnLongClickListener clickListener) {
        itemView.setOnLongClickListener(clickListener);
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        itemView.setOnTouchListener(touchListener);
    }

    public void setOnHoverListener(View.OnHoverListener hoverListener) {
        itemView.setOnHoverListener(hoverListener);
    }

    /**
     * Does nothing when the id is missing or is not a TextView; setImageResource behaves the same
     * way for ImageView.
     */
    public void setText(int id, CharSequence text) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setImageResource(int id, int res) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(res);
        }
    }

    public void loadImage(int id, String imageUrl, DisplayImageOptions options) {
        // The id must name an ImageView; any other view type fails at this assignment.
        ImageView imageView = findView(id);
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
    }

    /**
     * Stored on the holder only. The item view's own tag keeps pointing at the holder.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
