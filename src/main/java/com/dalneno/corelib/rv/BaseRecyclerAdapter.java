/*
 * Base RecyclerView adapter that inflates holders from a layout chosen per view type. It routes
 * item click, long-click, touch, hover and per-child clicks to listeners stored on the adapter.
 * onCreateViewHolder goes through createHolder, which wires each holder's views to small
 * forwarding callbacks, and onBindViewHolder goes through bindHolder to the onBindItem hook. With
 * the default resolver every position has view type 0 and uses the constructor's layout id.
 */
package com.dalneno.corelib.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 扩展自定义点击事件,区分viewType，选择ｌi布局
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

    protected Context context;
    private ViewTypeResolver viewTypeResolver;
    /**
     * Read only in createHolder, so changing it affects holders created afterwards, not ones
     * already built.
     */
    protected boolean listenersDisabled = false;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private View.OnTouchListener touchListener;
    private View.OnHoverListener hoverListener;
    /**
     * Keyed by child view id. Entries are copied onto each holder when it is created.
     */
    private SparseArray<ItemClickListener> childClickListeners = new SparseArray<ItemClickListener>();
    private int layoutId = 0;

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        // Default resolver: one view type for every position and the constructor's layout for
        // every type.
        viewTypeResolver = new ViewTypeResolver() {
            @Override
            public int resolveViewType(int position) {
                return 0;
            }

            @Override
            public int resolveLayoutId(int position) {
                return BaseRecyclerAdapter.this.layoutId;
            }
        };
    }

    /**
     * The forwarding callbacks read the listener fields when an event fires, so item, long-click,
     * touch and hover listeners set later still reach existing holders. Each call asks the holder
     * for its current adapter position, not the one it was created at.
     */
    public BaseRecyclerViewHolder createHolder(final ViewGroup viewGroup, int viewType) {
        final BaseRecyclerViewHolder holder = BaseRecyclerViewHolder.inflateHolder(context, viewGroup, allowsHeaders(), viewType,
                viewTypeResolver.resolveLayoutId(viewType));
        if (!listenersDisabled) {
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(viewGroup, v, holder.getAdapterPosition(), v.getId());
                    }
                }
            });
            holder.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        return longClickListener.onItemLongClick(viewGroup, v, holder.getAdapterPosition(), v.getId());
                    }
                    // Returning false with no listener set leaves the long click unconsumed.
                    return false;
                }
            });
            holder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (touchListener != null) {
                        return touchListener.onTouch(v, event);
                    }
                    return false;
                }
            });

            holder.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if (hoverListener != null) {
                        return hoverListener.onHover(v, event);
                    }
                    return false;
                }
            });

            // Child listeners are bound only here, so one registered after a holder exists reaches
            // only holders created later. A child id missing from the layout is skipped by
            // setChildOnClickListener.
            if (childClickListeners != null && childClickListeners.size() > 0) {
                int size = childClickListeners.size();
                for (int i = 0; i < size; i++) {
                    final ItemClickListener listener = childClickListeners.valueAt(i);
                    int key = childClickListeners.keyAt(i);
                    if (listener != null) {
                        holder.setChildOnClickListener(key, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onItemClick(viewGroup, v, holder.getAdapterPosition(), v.getId());
                            }
                        });
                    }
                }
            }
        }
        return holder;
    }

    public void bindHolder(BaseRecyclerViewHolder holder, int position) {
        onBindItem(holder, position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder.
        bindHolder((BaseRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The resolved view type is what onCreateViewHolder later receives and passes to
        // resolveLayoutId.
        return viewTypeResolver != null ? viewTypeResolver.resolveViewType(position) : super.getItemViewType(position);
    }

    /**
     * Passed to inflateHolder as its attach flag. With false and a non-null parent, the parent
     * still supplies the layout params.
     */
    public boolean allowsHeaders() {
        return false;
    }

    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setChildClickListener(int viewId, ItemClickListener childClickListener) {
        this.childClickListeners.put(viewId, childClickListener);
    }

    public interface ViewTypeResolver {
        int resolveViewType(int position);

        int resolveLayoutId(int viewType);
    }

}
