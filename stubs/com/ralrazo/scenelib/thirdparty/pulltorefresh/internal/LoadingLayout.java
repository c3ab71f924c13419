// Stand-in for Chris Banes' Android-PullToRefresh (vendored in the app as com.ralrazo.scenelib.thirdparty.pulltorefresh),
// which no Maven registry serves. Only the members that the app calls.
package com.ralrazo.scenelib.thirdparty.pulltorefresh.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Header or footer of a pull-to-refresh view: an indicator image (id pull_to_refresh_image) and a label with an optional
 * "last updated" line.
 */
public class LoadingLayout extends RelativeLayout {

    private final ImageView image;
    private final TextView label;
    private final TextView subLabel;
    /**
     * Labels start as fixed strings here; the library reads its defaults from string resources.
     */
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在加载...";

    public LoadingLayout(Context context) {
        super(context);
        // Views are built in code here, with 10 dp padding and a 30 dp image; the library inflates
        // a layout resource.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        image = new ImageView(context);
        image.setId(com.ralrazo.UI.R.id.pull_to_refresh_image);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(pad * 3, pad * 3);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(image, imageParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        label = new TextView(context);
        subLabel = new TextView(context);
        subLabel.setVisibility(View.GONE);
        texts.addView(label);
        texts.addView(subLabel);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(texts, textParams);
        reset();
    }

    public void setPullLabel(CharSequence text) {
        pullLabel = text;
    }

    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
    }

    public void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
    }

    /** null or empty hides the line */
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setLoadingDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void pullToRefresh() {
        label.setText(pullLabel);
    }

    public void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    public void refreshing() {
        label.setText(refreshingLabel);
        // This stub always uses an endless one-second spin; in the library the concrete layout
        // subclass supplies this animation.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        image.startAnimation(rotate);
    }

    public void reset() {
        label.setText(pullLabel);
        image.clearAnimation();
    }
}
