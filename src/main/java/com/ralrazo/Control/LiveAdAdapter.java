/*
 * Binds a list of ad items into a RecyclerView grid where positions 0 to 3 use a header layout and
 * every later position uses a body layout. getItemViewType turns each position into type 0 or 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the logo, title and
 * an optional corner badge using that layout's view ids. Whether a badge shows depends on a
 * per-item counter kept in preferences under the item id. The bind step seeds that counter from
 * the item's own badge data the first time it sees a valid badge.
 */
package com.ralrazo.Control;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.common.PreferenceHelper;
import com.ralrazo.request.MyPageAdRequest.MyPageAdResult;
import com.ralrazo.utils.image.ImageLoader;

import java.util.List;

public class LiveAdAdapter extends RecyclerView.Adapter {
    /**
     * The list is kept as passed in, so later changes the caller makes to it are read on the next
     * bind.
     */
    private List<MyPageAdResult.Response.Items_Type_5000.Items> items;

    public LiveAdAdapter(List<MyPageAdResult.Response.Items_Type_5000.Items> items) {
        this.items = items;
    }

    /**
     * Positions up to and including 3 are header cells, so items 0, 1, 2 and 3 get the header
     * layout and position 4 is the first body cell.
     */
    public boolean isHeaderPosition(int position) {
        return position <= 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes from getItemViewType for header positions. Inflating with a null root means
        // the layout's root params are not resolved against the RecyclerView parent.
        return viewType == 0 ?
                new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_top_item, null)) :
                new BodyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This uses the same bound as isHeaderPosition, so the cast to HeaderViewHolder matches
        // the holder created for view type 0. Changing one threshold without the other would make
        // this cast fail.
        if (position <= 3) {
            //HeaderViewHolder 负责显示前4项
            View view = ((HeaderViewHolder) holder).getContentView();
            if (items != null && items.size()>0) {
                ImageLoader.with(view).placeholder(R.drawable.white).load(items.get(position).logo).into((ImageView) view.findViewById(R.id.getViewLinear1));
                // A result of -1 means no record exists yet for this item id. Any other value is
                // the badge count saved earlier.
                int corner = PreferenceHelper.getInt("SETTING_GROUP_UI_LIVE_ACTIVITY", items.get(position).id, -1);
                //如果以前没有记录并且角标有效
                if (corner == -1 && items.get(position) != null && items.get(position).corner != null
                        && !TextUtils.isEmpty(items.get(position).corner.icon) && items.get(position).corner.times > 0 && !TextUtils.isEmpty(items.get(position).id)) {
                    // Seeding happens only while no record exists. After that, later binds read
                    // the saved count, so a new times value on the item does not replace it.
                    PreferenceHelper.setInt("SETTING_GROUP_UI_LIVE_ACTIVITY", items.get(position).id, items.get(position).corner.times);
                    corner = items.get(position).corner.times;
                }
                // The corner badge is drawn only while the stored count is positive; this adapter
                // never lowers the count, and a view without a badge is cleared.
                if (corner > 0 && items.get(position).corner != null) {
                    ImageLoader.with(view).load(items.get(position).corner.icon).into((ImageView) view.findViewById(R.id.cover_icon1));
                } else {
                    ((ImageView) view.findViewById(R.id.cover_icon1)).setImageDrawable(null);
                }
                ((TextView) view.findViewById(R.id.tv_grid_item1)).setText(items.get(position).title);
                // The bound item is stored as the view's tag, so code holding only the view can
                // recover the item.
                view.setTag(items.get(position));
            }

        } else {
            //BodyViewHolder 负责显示其余各项
            View view = ((BodyViewHolder) holder).getContentView();
            // Body cells repeat the header logic but write into the body layout's ids
            // (getViewLinear, cover_icon, tv_grid_item) instead of the header ids ending in 1.
            if (items != null&& items.size()>0) {
                ImageLoader.with(view).placeholder(R.drawable.white).load(items.get(position).logo).into((ImageView) view.findViewById(R.id.getViewLinear));
                int corner = PreferenceHelper.getInt("SETTING_GROUP_UI_LIVE_ACTIVITY", items.get(position).id, -1);
                //如果以前没有记录并且角标有效
                if (corner == -1 && items.get(position) != null && items.get(position).corner != null
                        && !TextUtils.isEmpty(items.get(position).corner.icon) && items.get(position).corner.times > 0 && !TextUtils.isEmpty(items.get(position).id)) {
                    PreferenceHelper.setInt("SETTING_GROUP_UI_LIVE_ACTIVITY", items.get(position).id, items.get(position).corner.times);
                    corner = items.get(position).corner.times;
                }
                // The rule matches the header branch. When no badge is drawn, the recycled
                // ImageView is cleared so the badge of the item it showed before does not linger.
                if (corner > 0 && items.get(position).corner != null) {
                    ImageLoader.with(view).load(items.get(position).corner.icon).into((ImageView) view.findViewById(R.id.cover_icon));
                } else {
                    ((ImageView) view.findViewById(R.id.cover_icon)).setImageDrawable(null);
                }
                ((TextView) view.findViewById(R.id.tv_grid_item)).setText(items.get(position).title);
                view.setTag(items.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 3 gives type 0 (header) and position 4 gives type 1 (body).
        return isHeaderPosition(position) ? 0 : 1;
    }

    /**
     * Holds an inflated body cell. contentView is the same object as itemView and is exposed so
     * the bind step can look up its child views.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private View contentView;

        public BodyViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
        }

        public View getContentView() {
            return contentView;
        }
    }

    /**
     * Holds an inflated header cell for positions 0 to 3, exposing the item view the same way as
     * BodyViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private View contentView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
        }

        public View getContentView() {
            return contentView;
        }
    }
}
