/*
 * Shows a five-page swipeable guide, each page an image with a step text, on granting storage
 * permission in system settings; BasePostSceneActivity opens it through launch when that
 * permission is missing. The hint list feeds both the row of indicator dots and the pager adapter,
 * which builds every page up front and returns the same view for each position. onPageSelected
 * tracks currentPage so that one dot is marked selected, and the close icon finishes the activity.
 */
package com.ralrazo.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.nd.calendar.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHintActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Starts the guide from the given context with no extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, PermissionHintActivity.class));
    }

    private LinearLayout indicatorLayout;
    private List<HintItem> hints = new ArrayList<HintItem>();
    /**
     * -1 means no dot is selected yet, so the first onPageSelected(0) only selects dot 0.
     */
    private int currentPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_permission_hint);
        ViewPager hintPager = (ViewPager) findViewById(R.id.vpHint);
        indicatorLayout = (LinearLayout) findViewById(R.id.layoutTab);

        findViewById(R.id.ivClose).setOnClickListener(this);

        // Clearing first leaves exactly these five items, in page order.
        hints.clear();
        hints.add(new HintItem("1、找到系统【设置】，点击它", R.drawable.bg_permission_1));
        hints.add(new HintItem("2、进入系统设置，点击【授权管理】", R.drawable.bg_permission_2));
        hints.add(new HintItem("3、进入授权管理，点击【应用权限管理】", R.drawable.bg_permission_3));
        hints.add(new HintItem("4、进入应用管理，点击【黄历天气】", R.drawable.bg_permission_4));
        hints.add(new HintItem("5、进入黄历天气，点击【读写手机存储】，选择允\n许,点击确定后重启黄历天气。", R.drawable.bg_permission_5));

        LayoutInflater inflater = LayoutInflater.from(this);
        // One 6dp value serves as both dot size and margin, so each dot is 6dp square with 6dp on
        // every side.
        int dotMargin = DensityUtils.dpToPx(6.0F);
        int dotSize = dotMargin;
        // One dot is added per hint, so the dot at index i belongs to page i.
        int count = hints == null ? 0 : hints.size();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
            indicatorLayout.addView(inflater.inflate(R.layout.dialog_permission_hint_indicator, null), params);
        }

        hintPager.setAdapter(new HintPagerAdapter(hints, inflater));
        hintPager.setOnPageChangeListener(this);
        // Selects the first dot by hand to match the pager's starting page.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // For example, moving from page 1 to page 2 deselects dot 1, selects dot 2 and sets
        // currentPage to 2; a position outside the list leaves currentPage unchanged.
        if (currentPage != position) {
            if (currentPage >= 0 && currentPage < hints.size()) {
                indicatorLayout.getChildAt(currentPage).setSelected(false);
            }
            if (position >= 0 && position < hints.size()) {
                indicatorLayout.getChildAt(position).setSelected(true);
                currentPage = position;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so any click here closes the guide.
        this.finish();
    }

    /**
     * Holds every page view in a SparseArray keyed by position; instantiateItem adds the cached
     * view and returns it as the page key, isViewFromObject compares by identity, and destroyItem
     * only detaches it so it can be added again later.
     */
    static class HintPagerAdapter extends PagerAdapter {
        private List<HintItem> items;
        private SparseArray<View> views = new SparseArray<View>();

        public HintPagerAdapter(List<HintItem> items, LayoutInflater inflater) {
            this.items = items;
            int count = items == null ? 0 : items.size();
            for (int i = 0; i < count; i++) {
                views.put(i, inflate(inflater, items.get(i)));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object object) {
            return arg0 == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = views.get(position);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }


    }

    /**
     * Builds one page from the item layout and fills its image and text from the given item.
     */
    public static View inflate(LayoutInflater inflater, HintItem item) {
        View view = inflater.inflate(R.layout.dialog_permission_hint_item, null);
        ImageView iv = (ImageView) view.findViewById(R.id.ivIcon);
        TextView tv = (TextView) view.findViewById(R.id.tvHint);
        iv.setImageResource(item.imageResId);
        tv.setText(item.text);
        return view;
    }

    /**
     * One guide page: its step text and the drawable resource shown above it.
     */
    static class HintItem {
        int imageResId;
        String text;

        public HintItem() {
        }

        public HintItem(String text, int imageResId) {
            this.text = text;
            this.imageResId = imageResId;
        }
    }
}
