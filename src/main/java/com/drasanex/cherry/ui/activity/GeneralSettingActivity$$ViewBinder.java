/*
 * Binds the general settings screen's views to the activity's fields. bind looks up each required
 * view by id in the source and casts it into the matching field of the target: the title bar, the
 * log and LAN-control rows with their switches, the notification switch and the locale value text.
 * unbind nulls the same seven fields. The other rows of that screen are not handled here, because
 * the activity finds them itself in initViews.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class GeneralSettingActivity$$ViewBinder<T extends GeneralSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs against an inflated layout, and a missing id stops binding with an error naming the field
   * given in the text argument. The cast has to match the field's declared type, such as the
   * switch class used for the three switch fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.general_setting_lan_ctrl, "field 'mLanCtrlLayout'");
    target.mLanCtrlLayout = finder.castView(view, R.id.general_setting_lan_ctrl, "field 'mLanCtrlLayout'");
    view = finder.findRequiredView(source, R.id.general_setting_lan_strl_switch, "field 'mLanCtrlButton'");
    target.mLanCtrlButton = finder.castView(view, R.id.general_setting_lan_strl_switch, "field 'mLanCtrlButton'");
    view = finder.findRequiredView(source, R.id.general_setting_log, "field 'mLogLayout'");
    target.mLogLayout = finder.castView(view, R.id.general_setting_log, "field 'mLogLayout'");
    view = finder.findRequiredView(source, R.id.general_setting_log_switch, "field 'mLogButton'");
    target.mLogButton = finder.castView(view, R.id.general_setting_log_switch, "field 'mLogButton'");
    view = finder.findRequiredView(source, R.id.general_setting_notification_switch, "field 'mNotificationButton'");
    target.mNotificationButton = finder.castView(view, R.id.general_setting_notification_switch,
        "field 'mNotificationButton'");
    view = finder.findRequiredView(source, R.id.general_setting_locale_value, "field 'mLocaleValue'");
    target.mLocaleValue = finder.castView(view, R.id.general_setting_locale_value, "field 'mLocaleValue'");
  }

  /**
   * Clears exactly the fields set in bind, so the two methods must be changed together.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mLanCtrlLayout = null;
    target.mLanCtrlButton = null;
    target.mLogLayout = null;
    target.mLogButton = null;
    target.mNotificationButton = null;
    target.mLocaleValue = null;
  }
}
