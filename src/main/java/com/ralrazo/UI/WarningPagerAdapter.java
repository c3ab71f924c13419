/*
 * Adapter for a ViewPager of weather warnings. Each page shows one WarningInfo with its title,
 * text, defence guide, publish time, icon and colour-keyed backgrounds. Page views are inflated
 * lazily into three slots and reused by position modulo 3, and destroyItem leaves them in place.
 * The list comes in through setWarnings. notifyDataSetChanged then makes the next getCount() calls
 * to getItemPosition report POSITION_NONE, so the pager rebinds its pages.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.WarningInfo;
import com.nd.calendar.weather.WarningIconMapper;

import java.util.ArrayList;

public class WarningPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<WarningInfo> warnings;
    /**
     * Three reusable page views; page n uses slot n % 3, so page 4 uses slot 1.
     */
    private View[] pageViews = new View[3];

    public WarningPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Until setWarnings is called there are no pages.
        if (warnings == null) {
            return 0;
        }
        return warnings.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Rows are picked by the colour index from WarningIconMapper.getColorIndex, in white, blue,
     * yellow, orange, red order by resource name. Each row holds the three layered background
     * images of one page.
     */
    public static final int[][] warningBackgrounds = {
            {R.drawable.warning_detail_bg_white_0,
             R.drawable.warning_detail_bg_white_1,
             R.drawable.warning_detail_bg_white_2},
            {R.drawable.warning_detail_bg_blue_0,
             R.drawable.warning_detail_bg_blue_1,
             R.drawable.warning_detail_bg_blue_2},
            {R.drawable.warning_detail_bg_yellow_0,
             R.drawable.warning_detail_bg_yellow_1,
             R.drawable.warning_detail_bg_yellow_2},
            {R.drawable.warning_detail_bg_orange_0,
             R.drawable.warning_detail_bg_orange_1,
             R.drawable.warning_detail_bg_orange_2},
            {R.drawable.warning_detail_bg_red_0,
             R.drawable.warning_detail_bg_red_1,
             R.drawable.warning_detail_bg_red_2}};

    /**
     * Fills a page from the warning at position. The mapper's colour index picks the icon
     * background, the text colours and the background row, so it has to be within all of those
     * arrays.
     */
    private void bindWarning(View toUpdate, int position) {
        WarningInfo warningInfo = warnings.get(position);
        ((TextView) toUpdate.findViewById(R.id.warning_detail_title))
                .setText(warningInfo.getWeather()
                                 + warningInfo.getColor()
                                 + context.getResources().getString(
                                         R.string.warning_txt));
        ((TextView) toUpdate.findViewById(R.id.warning_detail_content))
                .setText(warningInfo.getContent());

        // 共享warning背景与icon资源
        WarningIconMapper warningIconMapper = WarningIconMapper
                .getInstance(context);
        int iconId = warningIconMapper.getWarningIcon(warningInfo
                                                 .getWeatherNo());
        ((ImageView) toUpdate.findViewById(R.id.warning_detail_icon))
                .setImageResource(iconId);

        int iconBgId = warningIconMapper
                .getColorIndex(warningInfo.getColor());
        ((ImageView) toUpdate.findViewById(R.id.warning_detail_icon))
                .setBackgroundResource(ComDataDef.WARN_DETAIL_ICON_BG[iconBgId]);
        ((TextView) toUpdate.findViewById(R.id.warning_detail_title))
                .setTextColor(ComDataDef.WARN_CONTENT_COLOR[iconBgId]);
        ((TextView) toUpdate.findViewById(R.id.warning_detail_content))
                .setTextColor(ComDataDef.WARN_CONTENT_COLOR[iconBgId]);
        ((TextView) toUpdate.findViewById(R.id.warning_public_time))
                .setTextColor(ComDataDef.WARN_CONTENT_COLOR[iconBgId]);

        // The guide has to be non-null. A blank or whitespace-only guide hides the defence title
        // and content with INVISIBLE, which keeps their layout space.
        String defence = warningInfo.getGuide().trim();
        if (TextUtils.isEmpty(defence)) {
            toUpdate.findViewById(R.id.warning_defence_content)
                    .setVisibility(View.INVISIBLE);
            toUpdate.findViewById(R.id.warning_defence_title)
                    .setVisibility(View.INVISIBLE);
        } else {
            toUpdate.findViewById(R.id.warning_defence_content)
                    .setVisibility(View.VISIBLE);
            toUpdate.findViewById(R.id.warning_defence_title)
                    .setVisibility(View.VISIBLE);
            ((TextView) toUpdate.findViewById(R.id.warning_defence_content))
                    .setText(warningInfo.getGuide());
        }

        ((TextView) toUpdate.findViewById(R.id.warning_public_time))
                .setText(warningInfo.getTime());

        int[] bgs = warningBackgrounds[iconBgId];
        ((ImageView) toUpdate.findViewById(R.id.warning_bg_0))
                .setImageResource(bgs[0]);
        ((ImageView) toUpdate.findViewById(R.id.warning_bg_1))
                .setImageResource(bgs[1]);
        ((ImageView) toUpdate.findViewById(R.id.warning_bg_2))
                .setImageResource(bgs[2]);
    }

    /**
     * Does nothing, so cached views stay in the pager for instantiateItem to reuse.
     */
    @Override
    public void destroyItem(View arg0, int position, Object view) {
    }

    /**
     * Indexes the slot array directly, so the argument is a slot from 0 to 2, and a slot not yet
     * inflated gives null.
     */
    public View getPageView(int position) {
        return pageViews[position];
    }

    @Override
    public Object instantiateItem(View arg0, int position) {
        // The cached view for this slot is rebound even if it currently shows another page.
        int count = position % 3;
        View pageView = pageViews[count];
        if (pageView == null) {
            pageView = LayoutInflater.from(context).inflate(
                    R.layout.warning_detail_item, null, false);
            pageViews[count] = pageView;
        }
        bindWarning(pageView, position);
        ViewPager vp = (ViewPager) arg0;
        // addView throws if the reused view already has a parent; this is caught and printed, and
        // the view stays attached with its new content.
        try {
            vp.addView(pageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageView;
    }

    /**
     * How many upcoming getItemPosition calls should report POSITION_NONE.
     */
    private int refreshCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // With 3 warnings, the next three getItemPosition calls return POSITION_NONE so the pager
        // rebuilds those pages; later calls get the default answer.
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    /**
     * Keeps the caller's list reference and does not notify; call notifyDataSetChanged afterwards
     * to refresh the pages.
     */
    public void setWarnings(ArrayList<WarningInfo> warnings) {
        this.warnings = warnings;
    }

}
