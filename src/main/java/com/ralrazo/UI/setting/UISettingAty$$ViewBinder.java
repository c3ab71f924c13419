/*
 * Binds the settings screen's views into UISettingAty's fields and later releases them. bind only
 * creates a SettingUnbinder, whose constructor looks up each required view by id in the source and
 * assigns it to the matching target field. The weather-notify row also gets a click listener that
 * calls target.onClick(). unbind reverses this: it nulls every field, removes that listener, and
 * refuses to run twice.
 */
package com.ralrazo.UI.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralrazo.UI.R;

/**
 * Entry point that the ButterKnife runtime calls; all lookups happen in the unbinder's
 * constructor, so binding is complete once bind returns.
 */
public class UISettingAty$$ViewBinder<T extends UISettingAty> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new UISettingAty$$ViewBinder.SettingUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target so unbind can clear its fields; target becomes null after the first unbind.
   */
  protected static class SettingUnbinder<T extends UISettingAty> implements Unbinder {
    /**
     * Kept only so unbind can remove the click listener from this one view.
     */
    private View weatherNotifyView;

    protected T target;

    protected SettingUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails with a message naming the field when the id is absent or the
      // view has a different type.
      target.settingWhetherAlarm = finder.findRequiredViewAsType(source, R.id.setting_whether_alarm, "field 'settingWhetherAlarm'", LinearLayout.class);
      target.settingWhetherWidget = finder.findRequiredViewAsType(source, R.id.setting_whether_widget, "field 'settingWhetherWidget'", LinearLayout.class);
      target.settingPlugSkin = finder.findRequiredViewAsType(source, R.id.setting_plug_skin, "field 'settingPlugSkin'", LinearLayout.class);
      // Found as a plain View and then cast, because the same view reference also receives the
      // click listener below.
      View view = finder.findRequiredView(source, R.id.setting_weather_notify, "field 'settingWeatherNotify' and method 'onClick'");
      target.settingWeatherNotify = (LinearLayout) finder.castView(view, R.id.setting_weather_notify, "field 'settingWeatherNotify'");
      weatherNotifyView = view;
      // The debouncing listener ignores rapid repeat clicks and forwards the accepted one to
      // target.onClick().
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });

      target.settingMessageNotify = finder.findRequiredViewAsType(source, R.id.setting_message_notify, "field 'settingMessageNotify'", LinearLayout.class);
      target.settingVoiceManage = finder.findRequiredViewAsType(source, R.id.setting_voice_manage, "field 'settingVoiceManage'", LinearLayout.class);
      target.settingSceneMsg = finder.findRequiredViewAsType(source, R.id.setting_scene_msg, "field 'settingSceneMsg'", LinearLayout.class);
      target.settingCalendarManage = finder.findRequiredViewAsType(source, R.id.setting_calendar_manage, "field 'settingCalendarManage'", LinearLayout.class);
      target.settingSubmitSuggestion = finder.findRequiredViewAsType(source, R.id.setting_submit_suggestion, "field 'settingSubmitSuggestion'", LinearLayout.class);
      target.settingSubmitEvaluation = finder.findRequiredViewAsType(source, R.id.setting_submit_evaluation, "field 'settingSubmitEvaluation'", LinearLayout.class);
      target.settingAbout = finder.findRequiredViewAsType(source, R.id.setting_about, "field 'settingAbout'", LinearLayout.class);
      target.settingClearCache = finder.findRequiredViewAsType(source, R.id.setting_clear_cache, "field 'settingClearCache'", LinearLayout.class);
      target.viewbkId = finder.findRequiredViewAsType(source, R.id.viewbkId, "field 'viewbkId'", LinearLayout.class);
      target.btnBack = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
      target.commitSuggestionNewFlag = finder.findRequiredViewAsType(source, R.id.commit_suggestion_new_flag, "field 'commitSuggestionNewFlag'", ImageView.class);
      target.settingClockNotifyState = finder.findRequiredViewAsType(source, R.id.setting_clock_notify_state, "field 'settingClockNotifyState'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second call throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.settingWhetherAlarm = null;
      target.settingWhetherWidget = null;
      target.settingPlugSkin = null;
      target.settingWeatherNotify = null;
      target.settingMessageNotify = null;
      target.settingVoiceManage = null;
      target.settingSceneMsg = null;
      target.settingCalendarManage = null;
      target.settingSubmitSuggestion = null;
      target.settingSubmitEvaluation = null;
      target.settingAbout = null;
      target.settingClearCache = null;
      target.viewbkId = null;
      target.btnBack = null;
      target.commitSuggestionNewFlag = null;
      target.settingClockNotifyState = null;

      // Removing the listener drops the anonymous listener's reference to the target.
      weatherNotifyView.setOnClickListener(null);
      weatherNotifyView = null;

      // Clearing target last marks this unbinder as used, which the check above relies on.
      this.target = null;
    }
  }
}
