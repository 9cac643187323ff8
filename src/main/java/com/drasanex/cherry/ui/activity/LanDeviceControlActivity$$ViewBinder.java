/*
 * Connects the eight buttons of LanDeviceControlActivity to their layout ids: power on, power off,
 * toggle, three brightness levels, and start and stop colour flow. bind repeats one pattern for
 * each field. findRequiredView looks the id up in source and fails with the quoted field name if
 * it is absent, then castView casts the view to the field's Button type. unbind sets all eight
 * fields back to null.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class LanDeviceControlActivity$$ViewBinder<T extends LanDeviceControlActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in field order, so the first missing id stops binding and leaves every later
    // field unset.
    view = finder.findRequiredView(source, R.id.btn_device_on, "field 'mBtnOn'");
    target.mBtnOn = finder.castView(view, R.id.btn_device_on, "field 'mBtnOn'");
    view = finder.findRequiredView(source, R.id.btn_device_off, "field 'mBtnOff'");
    target.mBtnOff = finder.castView(view, R.id.btn_device_off, "field 'mBtnOff'");
    view = finder.findRequiredView(source, R.id.btn_device_toggle, "field 'mBtnToggle'");
    target.mBtnToggle = finder.castView(view, R.id.btn_device_toggle, "field 'mBtnToggle'");
    view = finder.findRequiredView(source, R.id.btn_device_low_bright, "field 'mBtnLowBright'");
    target.mBtnLowBright = finder.castView(view, R.id.btn_device_low_bright, "field 'mBtnLowBright'");
    view = finder.findRequiredView(source, R.id.btn_device_middle_bright, "field 'mBtnMidBright'");
    target.mBtnMidBright = finder.castView(view, R.id.btn_device_middle_bright, "field 'mBtnMidBright'");
    view = finder.findRequiredView(source, R.id.btn_device_high_bright, "field 'mBtnHighBright'");
    target.mBtnHighBright = finder.castView(view, R.id.btn_device_high_bright, "field 'mBtnHighBright'");
    view = finder.findRequiredView(source, R.id.btn_device_start_cf, "field 'mBtnStartCf'");
    target.mBtnStartCf = finder.castView(view, R.id.btn_device_start_cf, "field 'mBtnStartCf'");
    view = finder.findRequiredView(source, R.id.btn_device_stop_cf, "field 'mBtnStopCf'");
    target.mBtnStopCf = finder.castView(view, R.id.btn_device_stop_cf, "field 'mBtnStopCf'");
  }

  /**
   * After unbind, the activity must not touch these buttons until it is bound again.
   */
  @Override
  public void unbind(T target) {
    target.mBtnOn = null;
    target.mBtnOff = null;
    target.mBtnToggle = null;
    target.mBtnLowBright = null;
    target.mBtnMidBright = null;
    target.mBtnHighBright = null;
    target.mBtnStartCf = null;
    target.mBtnStopCf = null;
  }
}
