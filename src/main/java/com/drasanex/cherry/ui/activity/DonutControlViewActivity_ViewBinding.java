/*
 * Looks up the activity's title bar and two buttons in a given root view, assigns them to the
 * activity's fields, and can clear them later. The constructor runs on the UI thread after the
 * layout is inflated. unbind may be called once only: it nulls the stored target, and a second
 * call throws IllegalStateException.
 */
package com.drasanex.cherry.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class DonutControlViewActivity_ViewBinding {
  private DonutControlViewActivity target;

  @UiThread
  public DonutControlViewActivity_ViewBinding(DonutControlViewActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the error that findRequiredView reports when the id is
    // missing from source.
    target.mTitleBar = ButterKnife.Finder.VIEW.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mBtnFactory = ButterKnife.Finder.VIEW.findRequiredView(source, R.id.btn_factory, "field 'mBtnFactory'");
    target.mBtnFirmware = ButterKnife.Finder.VIEW.findRequiredView(source, R.id.btn_firmware, "field 'mBtnFirmware'");
  }

  @CallSuper
  public void unbind() {
    DonutControlViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mBtnFactory = null;
    target.mBtnFirmware = null;
  }
}
