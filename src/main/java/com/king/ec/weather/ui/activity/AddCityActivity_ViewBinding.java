/*
 * Connects AddCityActivity's @BindView fields and its back-button click to views in the layout,
 * using Butter Knife's helpers. The one-argument constructor searches the window's decor view. The
 * two-argument constructor looks up each id, casts the view to the field's type and stores it on
 * the target. unbind reverses this by clearing every view field, detaching the click listener and
 * forgetting the target, and it may run only once.
 */
package com.king.ec.weather.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.king.ec.weather.R;
import com.king.ec.weather.view.QuickIndexBar;

public class AddCityActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set to null by unbind, which is how a second unbind is detected.
     */
    private AddCityActivity target;

    /**
     * Keeps the back-button view so unbind can remove the click listener set on it.
     */
    private View view7f090128;

    @UiThread
    public AddCityActivity_ViewBinding(AddCityActivity target) {
        // Uses the window's decor view as the search root, so the content layout must already be
        // set for the lookups to find their ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddCityActivity_ViewBinding(final AddCityActivity target, View source) {
        this.target = target;

        View view;
        // One view serves both the mToolbarBack field and the onViewClicked handler, so it is
        // looked up once and then cast. A missing id or a wrong type fails with the quoted
        // description.
        view = Utils.findRequiredView(source, R.id.toolbar_onBack, "field 'mToolbarBack' and method 'onViewClicked'");
        target.mToolbarBack = Utils.castView(view, R.id.toolbar_onBack, "field 'mToolbarBack'", ImageView.class);
        view7f090128 = view;
        // Butter Knife's debouncing listener ignores a click that arrives while an earlier one is
        // still being handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
        target.mToolLayout = Utils.findRequiredViewAsType(source, R.id.rl_tool_layout, "field 'mToolLayout'", RelativeLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
        target.mQuickindexbar = Utils.findRequiredViewAsType(source, R.id.quickindexbar, "field 'mQuickindexbar'", QuickIndexBar.class);
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCityActivity target = this.target;
        // A second unbind throws rather than doing nothing, because target was cleared on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarBack = null;
        target.mToolbarTitle = null;
        target.mToolLayout = null;
        target.mListView = null;
        target.mQuickindexbar = null;
        target.mTvHint = null;

        // Clearing the listener drops its captured reference to the activity.
        view7f090128.setOnClickListener(null);
        view7f090128 = null;
    }
}
