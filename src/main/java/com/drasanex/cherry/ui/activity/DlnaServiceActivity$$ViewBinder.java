/*
 * Binds the title bar, the device ListView and the start and stop buttons of DlnaServiceActivity's
 * layout into its four fields, and unbind clears all four to null.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class DlnaServiceActivity$$ViewBinder<T extends DlnaServiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error naming the quoted field when the id is absent from
    // source, and castView fails the same way when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.dlna_device_list, "field 'mDlnaDeviceList'");
    target.mDlnaDeviceList = finder.castView(view, R.id.dlna_device_list, "field 'mDlnaDeviceList'");
    view = finder.findRequiredView(source, R.id.btn_start_dlna, "field 'mBtnStartDlna'");
    target.mBtnStartDlna = finder.castView(view, R.id.btn_start_dlna, "field 'mBtnStartDlna'");
    view = finder.findRequiredView(source, R.id.btn_stop_dlna, "field 'mBtnStopDlna'");
    target.mBtnStopDlna = finder.castView(view, R.id.btn_stop_dlna, "field 'mBtnStopDlna'");
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mDlnaDeviceList = null;
    target.mBtnStartDlna = null;
    target.mBtnStopDlna = null;
  }
}
