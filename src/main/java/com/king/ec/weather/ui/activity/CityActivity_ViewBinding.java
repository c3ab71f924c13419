/*
 * Looks up CityActivity's toolbar back icon, title, toolbar layout and list view inside the given
 * root view, assigns them to the activity's fields, and routes back-icon clicks to onViewClicked.
 * The one-argument constructor uses the window's decor view as root, so it must run after the
 * activity's content view is set. unbind reverses every assignment and the listener, and may be
 * called only once.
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

/**
 * Binds CityActivity views by id and wires the back button; unbind clears them so the activity is
 * not held.
 */
public class CityActivity_ViewBinding implements Unbinder {
    private CityActivity target;

    /**
     * Kept only so unbind can remove the click listener it set.
     */
    private View viewToolbarOnBack;

    @UiThread
    public CityActivity_ViewBinding(CityActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CityActivity_ViewBinding(final CityActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent from the layout; the quoted text names the field and method
        // in that error message.
        view = Utils.findRequiredView(source, R.id.toolbar_onBack, "field 'mToolbarBack' and method 'onViewClicked'");
        target.mToolbarBack = Utils.castView(view, R.id.toolbar_onBack, "field 'mToolbarBack'", ImageView.class);
        viewToolbarOnBack = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
        target.mToolLayout = Utils.findRequiredViewAsType(source, R.id.rl_tool_layout, "field 'mToolLayout'", RelativeLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CityActivity target = this.target;
        // A second unbind fails here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarBack = null;
        target.mToolbarTitle = null;
        target.mToolLayout = null;
        target.mListView = null;

        viewToolbarOnBack.setOnClickListener(null);
        viewToolbarOnBack = null;
    }
}
