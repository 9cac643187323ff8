/*
 * Connects LanDeviceBrowserActivity's title bar, swipe-refresh layout and device list to their
 * ids. Each lookup goes through findRequiredView, so a missing id fails bind and the message gives
 * the field name. unbind sets all three fields back to null.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class LanDeviceBrowserActivity$$ViewBinder<T extends LanDeviceBrowserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.device_list_refresh, "field 'mSwipeLayout'");
    // castView casts to the field's type, so the view at this id must be a SwipeRefreshLayout.
    target.mSwipeLayout = finder.castView(view, R.id.device_list_refresh, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.lv_devices, "field 'mDeviceListView'");
    target.mDeviceListView = finder.castView(view, R.id.lv_devices, "field 'mDeviceListView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mSwipeLayout = null;
    target.mDeviceListView = null;
  }
}
