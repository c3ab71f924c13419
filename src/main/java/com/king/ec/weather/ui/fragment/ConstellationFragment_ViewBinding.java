/*
 * Binds ConstellationFragment's annotated fields by finding each view by id in the given source
 * view and casting it to the field's type. It also routes taps on tv_change_astro to onViewClicked
 * through a debouncing listener. unbind reverses this by clearing each field and the listener, and
 * a second unbind throws IllegalStateException.
 */
package com.king.ec.weather.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.king.ec.weather.R;

public class ConstellationFragment_ViewBinding implements Unbinder {
  private ConstellationFragment target;

  /**
   * Kept so unbind can remove the click listener it installs.
   */
  private View viewTvChangeAstro;

  @UiThread
  public ConstellationFragment_ViewBinding(final ConstellationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the string only names the field in that error.
    target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'mTvAll'", TextView.class);
    target.mTvHealth = Utils.findRequiredViewAsType(source, R.id.tv_health, "field 'mTvHealth'", TextView.class);
    target.mTvLove = Utils.findRequiredViewAsType(source, R.id.tv_love, "field 'mTvLove'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvWork = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'mTvWork'", TextView.class);
    target.mTvQFriend = Utils.findRequiredViewAsType(source, R.id.tv_QFriend, "field 'mTvQFriend'", TextView.class);
    target.mTvColor = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'mTvColor'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_numbers, "field 'mTvNumber'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'mTvSummary'", TextView.class);
    target.mFrameAdLayout1 = Utils.findRequiredViewAsType(source, R.id.fl_ad1, "field 'mFrameAdLayout1'", LinearLayout.class);
    target.mFrameAdLayout2 = Utils.findRequiredViewAsType(source, R.id.fl_ad2, "field 'mFrameAdLayout2'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_change_astro, "method 'onViewClicked'");
    viewTvChangeAstro = view;
    // DebouncingOnClickListener ignores further clicks that come in right after one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConstellationFragment target = this.target;
    // target is cleared before the fields, so a repeated call fails here instead of clearing views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBanner = null;
    target.mIvIcon = null;
    target.mTvAll = null;
    target.mTvHealth = null;
    target.mTvLove = null;
    target.mTvMoney = null;
    target.mTvWork = null;
    target.mTvQFriend = null;
    target.mTvColor = null;
    target.mTvNumber = null;
    target.mTvSummary = null;
    target.mFrameAdLayout1 = null;
    target.mFrameAdLayout2 = null;

    viewTvChangeAstro.setOnClickListener(null);
    viewTvChangeAstro = null;
  }
}
