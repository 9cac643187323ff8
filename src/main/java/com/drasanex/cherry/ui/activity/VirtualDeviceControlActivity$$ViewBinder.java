/*
 * Looks up six views of a VirtualDeviceControlActivity by resource id and assigns them to its
 * package-visible fields. unbind clears those same fields. The ids and field types match the
 * layout the activity inflates before calling ButterKnife.bind, so binding works only once that
 * layout is set.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class VirtualDeviceControlActivity$$ViewBinder<T extends VirtualDeviceControlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView reports an error naming the field if an id is not in the source. castView
   * converts each view to its field's type, so a mismatched layout fails here instead of later at
   * first use.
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
   * Clears the references so the activity no longer holds its views; nothing is detached or
   * changed on the views.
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
