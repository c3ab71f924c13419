/*
 * Assigns each of AlmanacDetailActivity's @BindView fields from the layout with Butter Knife's
 * helpers, and clears them again on unbind. The one-argument constructor searches the window's
 * decor view. The two-argument constructor looks up each id, checks the view's type and stores it
 * on the target. No click handlers are bound here, because the activity attaches its own
 * back-button listener in initWidget. unbind nulls every field and throws if it is called a second
 * time.
 */
package com.king.ec.weather.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.ec.weather.R;

public class AlmanacDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; it becomes null once unbind has run.
     */
    private AlmanacDetailActivity target;

    @UiThread
    public AlmanacDetailActivity_ViewBinding(AlmanacDetailActivity target) {
        // Searches the whole window's decor view, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlmanacDetailActivity_ViewBinding(AlmanacDetailActivity target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name if the id is missing from the layout or the
        // view is not of the given class.
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
        target.mToolLayout = Utils.findRequiredViewAsType(source, R.id.rl_tool_layout, "field 'mToolLayout'", RelativeLayout.class);
        target.mTvYangli = Utils.findRequiredViewAsType(source, R.id.tv_yangli, "field 'mTvYangli'", TextView.class);
        target.mTvNongli = Utils.findRequiredViewAsType(source, R.id.tv_nongli, "field 'mTvNongli'", TextView.class);
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
        target.mTvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'mTvWeek'", TextView.class);
        target.mTvYi = Utils.findRequiredViewAsType(source, R.id.tv_yi, "field 'mTvYi'", TextView.class);
        target.mTvJi = Utils.findRequiredViewAsType(source, R.id.tv_ji, "field 'mTvJi'", TextView.class);
        // toolbarOnBack is bound only as a field; its click behaviour is set by the activity
        // itself.
        target.toolbarOnBack = Utils.findRequiredViewAsType(source, R.id.toolbar_onBack, "field 'toolbarOnBack'", ImageView.class);
        target.mTvWuxing = Utils.findRequiredViewAsType(source, R.id.tv_wuxing, "field 'mTvWuxing'", TextView.class);
        target.mTvChongsha = Utils.findRequiredViewAsType(source, R.id.tv_chongsha, "field 'mTvChongsha'", TextView.class);
        target.mTvJishen = Utils.findRequiredViewAsType(source, R.id.tv_jishen, "field 'mTvJishen'", TextView.class);
        target.mTvXiongshen = Utils.findRequiredViewAsType(source, R.id.tv_xiongshen, "field 'mTvXiongshen'", TextView.class);
        target.mTvBaiji = Utils.findRequiredViewAsType(source, R.id.tv_baiji, "field 'mTvBaiji'", TextView.class);
        // In the layout, fl_info must be a LinearLayout and fl_banner a FrameLayout, matching the
        // field types that are later passed to the ad helpers.
        target.mInfoLeftLayout = Utils.findRequiredViewAsType(source, R.id.fl_info, "field 'mInfoLeftLayout'", LinearLayout.class);
        target.mFrameBanner = Utils.findRequiredViewAsType(source, R.id.fl_banner, "field 'mFrameBanner'", FrameLayout.class);
        target.mTvday = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'mTvday'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlmanacDetailActivity target = this.target;
        // Guards against a second unbind, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views.
        target.mToolbarTitle = null;
        target.mToolLayout = null;
        target.mTvYangli = null;
        target.mTvNongli = null;
        target.mTvHint = null;
        target.mTvWeek = null;
        target.mTvYi = null;
        target.mTvJi = null;
        target.toolbarOnBack = null;
        target.mTvWuxing = null;
        target.mTvChongsha = null;
        target.mTvJishen = null;
        target.mTvXiongshen = null;
        target.mTvBaiji = null;
        target.mInfoLeftLayout = null;
        target.mFrameBanner = null;
        target.mTvday = null;
    }
}
