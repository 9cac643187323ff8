/*
 * Binds the title bar and the scan button of MeshDemoActivity's layout into its two fields. unbind
 * clears both, and a missing or mistyped view fails in bind with the quoted field name.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class MeshDemoActivity$$ViewBinder<T extends MeshDemoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.btn_start_scan, "field 'mBtnStartMeshScan'");
    target.mBtnStartMeshScan = finder.castView(view, R.id.btn_start_scan, "field 'mBtnStartMeshScan'");
  }

  /**
   * Clearing both fields leaves the activity holding no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mBtnStartMeshScan = null;
  }
}
