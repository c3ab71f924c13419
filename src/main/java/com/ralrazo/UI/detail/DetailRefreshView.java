/*
 * Refresh control made of a tappable icon and a tip label inflated from detail_refresh. Tapping
 * the icon or calling startRefresh starts a rotation animation, shows the refreshing text and
 * notifies the RefreshListener. stopRefresh clears the animation and restores the click-to-refresh
 * text, which allows the next start. The background setters are redirected to the inflated inner
 * layout.
 */
package com.ralrazo.UI.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

@SuppressLint("NewApi")
public class DetailRefreshView extends LinearLayout {

    private Context context;
    private ImageView icon;
    private TextView tipText;
    private RefreshListener refreshListener;

    public DetailRefreshView(Context context) {
        super(context);
        this.init(context);
    }

    public DetailRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public DetailRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.initViews();
        // Bound after initViews because the listener attaches to the icon found there.
        this.bindClickListener();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.detail_refresh, this);
        this.icon = (ImageView) this.findViewById(R.id.img_detail_refresh);
        this.tipText = (TextView) this.findViewById(R.id.txt_detail_refresh);
    }

    private void bindClickListener() {
        this.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
    }

    public void startRefresh() {
        // The icon's current animation serves as the busy flag: while one is set, further taps do
        // nothing and the listener is not called again until stopRefresh clears it.
        if (null == this.icon.getAnimation()) {
            Animation rotate = AnimationUtils.loadAnimation(this.context, R.anim.detail_rotate);
            this.icon.setAnimation(rotate);
            this.tipText.setText(R.string.detail_refreshing);
            if (null != this.refreshListener) {
                this.refreshListener.onRefresh();
            }
        }
    }

    public void stopRefresh() {
        this.icon.clearAnimation();
        this.tipText.setText(R.string.detail_clickrefresh);
    }

    public void setTipText(String text) {
        this.tipText.setText(text);
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Needs existing layout params, so the view must already be in a layout.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = height;
        this.setLayoutParams(params);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Applies to the inner layout instead of this view, so the drawable or colour covers the
        // inflated content.
        this.findViewById(R.id.layout_detail_refresh).setBackgroundResource(resId);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.findViewById(R.id.layout_detail_refresh).setBackgroundColor(color);
    }

    public interface RefreshListener {
        public void onRefresh();
    }
}
