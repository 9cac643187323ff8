/*
 * Connects LanDeviceActivity's return button, more button and control view to their layout ids. If
 * any id is absent, bind fails through findRequiredView and the message names the field. unbind
 * sets the three fields back to null.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class LanDeviceActivity$$ViewBinder<T extends LanDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_return, "field 'mBtnReturn'");
    target.mBtnReturn = finder.castView(view, R.id.title_bar_return, "field 'mBtnReturn'");
    view = finder.findRequiredView(source, R.id.title_bar_more, "field 'mBtnMore'");
    target.mBtnMore = finder.castView(view, R.id.title_bar_more, "field 'mBtnMore'");
    // mControlView must be bound before onCreate gives it a listener and a device id.
    view = finder.findRequiredView(source, R.id.control_view, "field 'mControlView'");
    target.mControlView = finder.castView(view, R.id.control_view, "field 'mControlView'");
  }

  @Override
  public void unbind(T target) {
    target.mBtnReturn = null;
    target.mBtnMore = null;
    target.mControlView = null;
  }
}
