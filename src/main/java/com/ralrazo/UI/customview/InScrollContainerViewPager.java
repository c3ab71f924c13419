/*
 * A ViewPager that sets its height to the page currently shown, for use inside a scrolling parent.
 * It also splits touch handling so that horizontal drags stay with the pager and vertical drags go
 * to the parent. Callers register page views by index with addPageView. updateHeight measures the
 * registered view for the selected page and writes its height into the layout params, and
 * onMeasure uses that page's measured height as an exact height. Page selection and setCurrentItem
 * both go through updateHeight, which keeps currentPosition in step with the visible page.
 */
package com.ralrazo.UI.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 *<ul>
 *<li>Description: 在ScrollView或者RecycleView容器内实现自适应高度的ViewPager
 *<ul>
 */

public class InScrollContainerViewPager extends ViewPager {
    /**
     * The touch-down point; each move is compared with it, not with the previous move, to classify
     * the drag direction.
     */
    private float downX;
    private float downY;

    /**
     * Last page height in pixels, reused when the current page has no registered view.
     */
    private int pageHeight = 0;

    private int currentPosition;

    /**
     * Page views keyed by adapter index; only registered pages can drive the height.
     */
    private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();


    public InScrollContainerViewPager(Context context) {
        super(context);
        this.addOnPageChangeListener(new PageChangeListener());
    }

    public InScrollContainerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // 不检查子view能否横向滑动，横向拖动始终由ViewPager处理
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获得初始的触摸点资讯，记录X轴、Y轴坐标
                downX = ev.getX();
                downY = ev.getY();
                // 如果是按下，请求父控件不要拦截该事件
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 当手指不停滑动时，获得当前触摸点的坐标与上次记录的坐标的差值，以判断用户是竖直滑动，还是水平滑动
                float moveX = ev.getX() - downX;
                float moveY = ev.getY() - downY;
                if (Math.abs(moveX) > Math.abs(moveY)) {
                    // X轴方向移动的距离大于Y轴，则判断为手指是水平滑动
                    // 手指水平滑动，则让父控件不要拦截该事件
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // X轴方向移动的距离小于Y轴，则判断为手指是竖直滑动
                    // 手指竖直滑动，则让父控件拦截该事件
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture hands interception back to the parent.
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no registered pages, a positive fixed height from the layout params is used once.
        if(pageViews.size() == 0)
        {
            if(pageHeight == 0)
            {
                ViewGroup.LayoutParams laParams = getLayoutParams();
                if(laParams != null)
                {
                    if(laParams.height > 0)
                    {
                        pageHeight = laParams.height;
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
                    }
                }
            }
            // Once pageHeight is set, later passes with no registered pages use the incoming
            // height spec unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        View pageView = pageViews.get(currentPosition);
        if(pageView != null)
        {
            // An unspecified height lets the page report its full content height; if the current
            // page is unregistered, the previous pageHeight is kept.
            pageView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pageHeight = pageView.getMeasuredHeight();
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        // The height follows programmatic page changes as well as swipes.
        updateHeight(item);
    }

    public void updateHeight(int currentPosition) {
        this.currentPosition = currentPosition;
        View pageView = pageViews != null?pageViews.get(this.currentPosition):null;
        if(pageView == null) return;
        // The page is measured at the pager's last measured width, which is 0 before the pager's
        // first measure.
        pageView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pageHeight = pageView.getMeasuredHeight();
        // The cast requires LinearLayout.LayoutParams, so the pager must sit in a LinearLayout.
        // With no params, it gets MATCH_PARENT width and the page height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        if(layoutParams == null)
        {
            this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pageHeight));
        }
        else if(layoutParams.height != pageHeight)
        {
            // The new height is written into the params and a layout pass is requested.
            layoutParams.height = pageHeight;
            requestLayout();
        }
    }

    public void addPageView(View pageView, int index) {
        // Calling again with the same index replaces the earlier view.
        pageViews.put(index, pageView);
    }

    public void removePageView(int index) {
        // The int is boxed to an Integer, so the entry is removed by key.
        pageViews.remove(index);
    }

    class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            updateHeight(position);

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }


}
