/*
 * Supplies ViewPager pages built from the options of a TipData. Each page inflates
 * detail_slider_item, fills one or two images through ImageLoader, wires each image to a
 * UrlClickListener that opens the option's jump URL, and sets the tip text. In single-item mode
 * only one page exists, and its option is chosen from the gender state that ImageCacheChecker
 * stores for the tip's key.
 */
package com.ralrazo.UI.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.detail.data.ImageCacheChecker;
import com.ralrazo.UI.detail.tip.TipData;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.image.ImageLoader;

public class DetailSliderPagerAdapter extends PagerAdapter {

    private Context context;
    private TipData tips;
    private boolean singleItem;

    public DetailSliderPagerAdapter(Context context, TipData tips, boolean singleItem) {
        this.context = context;
        this.tips = tips;
        this.singleItem = singleItem;
    }

    @Override
    public int getCount() {
        // In single-item mode there is one page however many options exist.
        return this.singleItem ? 1 : this.tips.getOptions().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and added to the container by hand below, as PagerAdapter
        // requires.
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.detail_slider_item, null);
        ImageView tip1 = (ImageView) convertView.findViewById(R.id.img_dsi_tip1);
        ImageView tip2 = (ImageView) convertView.findViewById(R.id.img_dsi_tip2);
        TextView tipText = (TextView) convertView.findViewById(R.id.txt_dsi_tip);

        TipOption option = null;
        // Tested through getCount, so a non-single adapter with exactly one option also takes the
        // gender path instead of using position.
        if (1 == getCount()) {
            // With a single page, pick the last option matching the selected gender
            boolean maleSelected = 1 == ImageCacheChecker.getState(this.context, this.tips.getKey());
            for (TipOption tipOption : this.tips.getOptions()) {
                if (maleSelected) {
                    if (tipOption.gender.equals("male")) {
                        option = tipOption;
                    }
                } else {
                    if (tipOption.gender.equals("female")) {
                        option = tipOption;
                    }
                }
            }
        } else {
            option = this.tips.getOptions().get(position);
        }
        if (null != option) {
            // An option without a single image URL is shown as two images, each with its own jump
            // URL; tip2 is made visible only in this case.
            if (null == option.getImageUrl()) {
                ImageLoader.with((View) tip1).load(option.firstImageUrl).into(tip1);
                ImageLoader.with((View) tip2).load(option.secondImageUrl).into(tip2);
                tip2.setVisibility(View.VISIBLE);

                tip1.setOnClickListener(new UrlClickListener(option.firstJumpUrl));
                tip2.setOnClickListener(new UrlClickListener(option.secondJumpUrl));
            } else {
                ImageLoader.with((View) tip1).load(option.getImageUrl()).into(tip1);
                tip1.setOnClickListener(new UrlClickListener(option.getJumpUrl()));
            }

            tipText.setText(tips.getTipText(context, singleItem));
        }
        // Added even when no option matched, which gives a page with empty images and no tip text.
        container.addView(convertView);

        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a changed
        // gender state or TipData is picked up.
        return POSITION_NONE;
    }

    class UrlClickListener implements View.OnClickListener {

        private String url;

        public UrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Null or empty URLs leave the image inert. The analytics event is sent before the
            // intent is resolved, so it is recorded even when getActionIntent returns null and
            // nothing opens.
            if (null != this.url && !this.url.equals("")) {
                Analytics.submitEvent(context, 460003, context.getString(R.string.detail_tip));
                Intent intent = JumpUrlControl.getActionIntent(context, this.url);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }
}
