/*
 * Connects InteractManagerActivity's four bound fields to views in its layout. bind looks up each
 * id in source, casts the view to the field's type and assigns it. unbind sets the same fields
 * back to null. ButterKnife.bind in the activity reaches this class, so bind runs only after
 * setContentView has built the layout.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class InteractManagerActivity$$ViewBinder<T extends InteractManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.list_view_interact_rules, "field 'mInteractListview'");
    target.mInteractListview = finder.castView(view, R.id.list_view_interact_rules, "field 'mInteractListview'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd'");
    target.mBtnAdd = finder.castView(view, R.id.btn_add, "field 'mBtnAdd'");
    view = finder.findRequiredView(source, R.id.btn_clear, "field 'mBtnClear'");
    target.mBtnClear = finder.castView(view, R.id.btn_clear, "field 'mBtnClear'");
  }

  /**
   * Clearing the fields lets the views be released with their layout. Any use of them after this
   * and before a new bind will hit null.
   */
  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mInteractListview = null;
    target.mBtnAdd = null;
    target.mBtnClear = null;
  }
}
