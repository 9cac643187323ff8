/*
 * Binds the device manager screen's views to the activity's fields. bind looks up each required
 * view by id in the source, casts it and stores it in the matching field of the target. unbind
 * clears the same five fields, so the activity holds no view references afterwards. bind only
 * works after the layout has been set, because every lookup is made against the inflated views.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class DeviceManagerActivity$$ViewBinder<T extends DeviceManagerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text argument names the field in the error ButterKnife reports when an id is missing from
   * the layout. It is repeated in both the find and the cast call so that either failure names the
   * same field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.device_list_refresh, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.device_list_refresh, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.lv_devices, "field 'mDeviceListView'");
    target.mDeviceListView = finder.castView(view, R.id.lv_devices, "field 'mDeviceListView'");
    view = finder.findRequiredView(source, R.id.device_manager_layout, "field 'mDeviceManagerLayout'");
    target.mDeviceManagerLayout = finder.castView(view, R.id.device_manager_layout, "field 'mDeviceManagerLayout'");
    view = finder.findRequiredView(source, R.id.device_info_text_reset, "field 'mDeviceResetInfo'");
    target.mDeviceResetInfo = finder.castView(view, R.id.device_info_text_reset, "field 'mDeviceResetInfo'");
  }

  /**
   * Each field set in bind is nulled here, so a field added to one method must also be added to
   * the other.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mSwipeLayout = null;
    target.mDeviceListView = null;
    target.mDeviceManagerLayout = null;
    target.mDeviceResetInfo = null;
  }
}
