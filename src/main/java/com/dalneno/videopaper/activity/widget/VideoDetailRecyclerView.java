/*
 * Watches its own touch stream and, on each move, compares vertical and horizontal travel from the
 * down point to switch a ViewPagerLayoutManager between vertical and horizontal paging. Every
 * event first goes to the optional TouchCallback. The `reverse` flag, set together with that
 * callback, changes which scroll flags are turned on during a switch. Switching only happens when
 * the layout manager is a ViewPagerLayoutManager, and the listener never consumes the event.
 */
package com.dalneno.videopaper.activity.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalneno.corelib.widget.touch.TouchCallback;
import com.dalneno.videopaper.activity.view.ViewPagerLayoutManager;

public class VideoDetailRecyclerView extends RecyclerView implements View.OnTouchListener {

    /**
     * Receives each touch event before the orientation logic runs; null means no callback.
     */
    protected TouchCallback touchCallback;

    /**
     * The down values are recorded on ACTION_DOWN. The move values are overwritten on every
     * ACTION_MOVE, so distances are always measured from the down point, not from the previous
     * move.
     */
    protected float downX = 0;
    protected float moveX = 0;
    protected float downY = 0;
    protected float moveY = 0;

    protected boolean enabled = true;
    protected boolean reverse;
    protected int threshold = 50;

    /**
     * Placeholder until the constructor replaces it with the device's scaled touch slop.
     */
    float touchSlop = 10;


    public VideoDetailRecyclerView(Context context) {
        this(context, null);
    }

    public VideoDetailRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTouchSlop();

        // Registering itself as listener makes onTouch run before RecyclerView's own touch
        // handling for every event.
        setOnTouchListener(this);
    }

    //获取 滑动距离
    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (null != touchCallback) touchCallback.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveX = event.getX();
            moveY = event.getY();
            // Example: down at (100,200), move to (60,210) gives distanceX 40, distanceMoveX 40
            // and distanceY 10. With a slop of 24 the horizontal branch runs, and because
            // distanceX is positive (the finger moved left) paging switches to horizontal.
            float distanceX = downX - moveX;
            float distanceY = Math.abs(downY - moveY);
            float distanceMoveX = Math.abs(downX - moveX);
            // Equal travel on both axes falls into the horizontal branch.
            if (distanceY > distanceMoveX) {
                if (distanceY > touchSlop) {  //纵向滑动超过阈值，切换为纵向分页
                    Log.e("======", "======top");
                    if (getLayoutManager() instanceof ViewPagerLayoutManager) {
                        // After either branch the orientation becomes vertical with vertical
                        // scrolling enabled. `reverse` only decides whether horizontal scrolling
                        // is left alone (true) or switched off (false).
                        if (reverse) {
                            ((ViewPagerLayoutManager) getLayoutManager()).setVerticalScrollEnabled(true);
                        } else {
                            ((ViewPagerLayoutManager) getLayoutManager()).setHorizontalScrollEnabled(false);
                        }
                        ((ViewPagerLayoutManager) getLayoutManager()).setOrientation(RecyclerView.VERTICAL);
                        ((ViewPagerLayoutManager) getLayoutManager()).setVerticalScrollEnabled(true);
                    }
                } else {
                    // Mostly vertical travel still within the slop turns vertical scrolling off.
                    if (getLayoutManager() instanceof ViewPagerLayoutManager)
                        ((ViewPagerLayoutManager) getLayoutManager()).setVerticalScrollEnabled(false);
                }
            } else {
                if (distanceMoveX > touchSlop && distanceX > 0) {  //向左滑动超过阈值，切换为横向分页
                    Log.e("======", "======right");
                    if (getLayoutManager() instanceof ViewPagerLayoutManager) {
                        // Horizontal scrolling is enabled only in reverse mode; otherwise the
                        // orientation becomes horizontal with horizontal scrolling off.
                        if (reverse) {
                            ((ViewPagerLayoutManager) getLayoutManager()).setHorizontalScrollEnabled(true);
                        } else {
                            ((ViewPagerLayoutManager) getLayoutManager()).setHorizontalScrollEnabled(false);
                        }
                        ((ViewPagerLayoutManager) getLayoutManager()).setOrientation(RecyclerView.HORIZONTAL);
                    }
                } else {
                    // Rightward travel, or leftward travel within the slop, turns horizontal
                    // scrolling off.
                    if (getLayoutManager() instanceof ViewPagerLayoutManager)
                        ((ViewPagerLayoutManager) getLayoutManager()).setHorizontalScrollEnabled(false);
                }
            }
        }
        // Returning false leaves the event unconsumed, so RecyclerView still scrolls and flings
        // normally.
        return false;
    }

    public void setTouchCallback(boolean reverse, TouchCallback callback) {
        this.reverse = reverse;
        this.touchCallback = callback;
    }
}
