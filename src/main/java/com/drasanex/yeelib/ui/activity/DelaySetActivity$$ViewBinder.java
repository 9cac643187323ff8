/*
 * Copies view references from DelaySetActivity's layout into its fields, and clears them again
 * later. bind needs the content view already set, because each of the eight ids is looked up in
 * source and cast to the declared type of the field on the left. The quoted names are only text
 * for error messages and differ from the fields actually assigned. unbind nulls the same eight
 * fields, so a field added to bind needs a matching line there.
 */
package com.drasanex.yeelib.ui.activity;

import android.view.View;

import butterfork.ButterFork;

import com.drasanex.yeelib.R;

public class DelaySetActivity$$ViewBinder<T extends DelaySetActivity> implements ButterFork.ViewBinder<T> {
  @Override public void bind(final ButterFork.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.delay_time_area, "field 'mDelayTimeArea'");
    target.delayTimeArea = finder.castView(view, R.id.delay_time_area, "field 'mDelayTimeArea'");
    view = finder.findRequiredView(source, R.id.delay_switch_layout, "field 'mLayoutDelaySwitch'");
    target.delaySwitchLayout = finder.castView(view, R.id.delay_switch_layout, "field 'mLayoutDelaySwitch'");
    view = finder.findRequiredView(source, R.id.delay_switch_image, "field 'mSwitchView'");
    target.switchImage = finder.castView(view, R.id.delay_switch_image, "field 'mSwitchView'");
    view = finder.findRequiredView(source, R.id.delay_introduce, "field 'mDelayIntro'");
    target.delayIntro = finder.castView(view, R.id.delay_introduce, "field 'mDelayIntro'");
    // The id spelled minite supplies minutePicker.
    view = finder.findRequiredView(source, R.id.minite, "field 'mPicker'");
    target.minutePicker = finder.castView(view, R.id.minite, "field 'mPicker'");
    view = finder.findRequiredView(source, R.id.delay_switch_text_info, "field 'mDelayTimeInfo'");
    target.delayTimeInfo = finder.castView(view, R.id.delay_switch_text_info, "field 'mDelayTimeInfo'");
    view = finder.findRequiredView(source, R.id.delay_detail, "field 'mDelayDetailView'");
    target.delayDetailView = finder.castView(view, R.id.delay_detail, "field 'mDelayDetailView'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.delayTimeArea = null;
    target.delaySwitchLayout = null;
    target.switchImage = null;
    target.delayIntro = null;
    target.minutePicker = null;
    target.delayTimeInfo = null;
    target.delayDetailView = null;
  }
}
