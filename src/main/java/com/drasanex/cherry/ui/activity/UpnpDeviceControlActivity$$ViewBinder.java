/*
 * Looks up six views of a UpnpDeviceControlActivity by resource id and stores them in its
 * package-visible fields. These are the return, more, title and save views, the title bar layout
 * and the control view. unbind sets the same six fields back to null. The activity's
 * ButterKnife.bind call in onCreate drives bind, so the fields are usable only after that call.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class UpnpDeviceControlActivity$$ViewBinder<T extends UpnpDeviceControlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is filled in two steps. findRequiredView fails with an error naming the field when
   * the id is absent from the source. castView then converts the found View to the field's
   * declared type. A layout whose views don't match these ids or types therefore stops binding at
   * the first mismatch.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_return, "field 'mBtnReturn'");
    target.mBtnReturn = finder.castView(view, R.id.title_bar_return, "field 'mBtnReturn'");
    view = finder.findRequiredView(source, R.id.title_bar_more, "field 'mBtnMore'");
    target.mBtnMore = finder.castView(view, R.id.title_bar_more, "field 'mBtnMore'");
    view = finder.findRequiredView(source, R.id.control_view, "field 'mControlView'");
    target.mControlView = finder.castView(view, R.id.control_view, "field 'mControlView'");
    view = finder.findRequiredView(source, R.id.title_bar_title, "field 'mDeviceNameView'");
    target.mDeviceNameView = finder.castView(view, R.id.title_bar_title, "field 'mDeviceNameView'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitileBarView'");
    target.mTitileBarView = finder.castView(view, R.id.title_bar, "field 'mTitileBarView'");
    view = finder.findRequiredView(source, R.id.title_bar_save, "field 'mSaveView'");
    target.mSaveView = finder.castView(view, R.id.title_bar_save, "field 'mSaveView'");
  }

  /**
   * Drops the six references so the views are no longer held through the activity; the views
   * themselves are not touched.
   */
  @Override public void unbind(T target) {
    target.mBtnReturn = null;
    target.mBtnMore = null;
    target.mControlView = null;
    target.mDeviceNameView = null;
    target.mTitileBarView = null;
    target.mSaveView = null;
  }
}
