/*
 * Fills the five views that GroupControlActivity declares with @Bind, and clears them again. Each
 * id is looked up with findRequiredView, which fails on a missing view, and then cast to the
 * field's type. The title_bar id fills mTitileBarView, and title_bar_title fills mDeviceNameView.
 * unbind sets all five fields to null, so the activity no longer holds the views.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

// Generated code from Butter Knife. Do not modify!
public class GroupControlActivity$$ViewBinder<T extends GroupControlActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_return, "field 'mBtnReturn'");
    target.mBtnReturn = finder.castView(view, R.id.title_bar_return, "field 'mBtnReturn'");
    view = finder.findRequiredView(source, R.id.title_bar_more, "field 'mBtnMore'");
    target.mBtnMore = finder.castView(view, R.id.title_bar_more, "field 'mBtnMore'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitileBarView'");
    target.mTitileBarView = finder.castView(view, R.id.title_bar, "field 'mTitileBarView'");
    view = finder.findRequiredView(source, R.id.title_bar_title, "field 'mDeviceNameView'");
    target.mDeviceNameView = finder.castView(view, R.id.title_bar_title, "field 'mDeviceNameView'");
    view = finder.findRequiredView(source, R.id.control_view, "field 'mControlView'");
    target.mControlView = finder.castView(view, R.id.control_view, "field 'mControlView'");
  }

  @Override public void unbind(T target) {
    target.mBtnReturn = null;
    target.mBtnMore = null;
    target.mTitileBarView = null;
    target.mDeviceNameView = null;
    target.mControlView = null;
  }
}
