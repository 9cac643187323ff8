/*
 * Fills the four views that GroupManagerActivity declares with @Bind, and clears them again. Each
 * id is found with findRequiredView, which fails on a missing view, and is then cast to the
 * field's type. unbind sets every field back to null, so the activity stops holding the views.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

// Generated code from Butter Knife. Do not modify!
public class GroupManagerActivity$$ViewBinder<T extends GroupManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.list_view_group, "field 'mGroupListview'");
    target.mGroupListview = finder.castView(view, R.id.list_view_group, "field 'mGroupListview'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd'");
    target.mBtnAdd = finder.castView(view, R.id.btn_add, "field 'mBtnAdd'");
    view = finder.findRequiredView(source, R.id.btn_clear, "field 'mBtnClear'");
    target.mBtnClear = finder.castView(view, R.id.btn_clear, "field 'mBtnClear'");
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mGroupListview = null;
    target.mBtnAdd = null;
    target.mBtnClear = null;
  }
}
