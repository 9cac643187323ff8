/*
 * Fills the five views that GroupActivity declares with @Bind, and clears them again. bind looks
 * up each id with findRequiredView, which fails if the view is missing. It then casts the view to
 * the field's type and stores it. unbind sets every field back to null, so the activity stops
 * holding the views.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

// Generated code from Butter Knife. Do not modify!
public class GroupActivity$$ViewBinder<T extends GroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used only in the error text of the lookup and the cast.
    view = finder.findRequiredView(source, R.id.layout_root, "field 'mRootLayout'");
    target.mRootLayout = finder.castView(view, R.id.layout_root, "field 'mRootLayout'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.list_view_group_device, "field 'mGroupDeviceListview'");
    target.mGroupDeviceListview = finder.castView(view, R.id.list_view_group_device, "field 'mGroupDeviceListview'");
    view = finder.findRequiredView(source, R.id.btn_connect, "field 'mBtnConnect'");
    target.mBtnConnect = finder.castView(view, R.id.btn_connect, "field 'mBtnConnect'");
    view = finder.findRequiredView(source, R.id.btn_go, "field 'mBtnGo'");
    target.mBtnGo = finder.castView(view, R.id.btn_go, "field 'mBtnGo'");
  }

  @Override public void unbind(T target) {
    target.mRootLayout = null;
    target.mTitleBar = null;
    target.mGroupDeviceListview = null;
    target.mBtnConnect = null;
    target.mBtnGo = null;
  }
}
