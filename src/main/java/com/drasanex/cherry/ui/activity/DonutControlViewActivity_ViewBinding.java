package com.drasanex.cherry.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

/**
 * Keeps the target so unbind can null its view fields.
 */
public class DonutControlViewActivity_ViewBinding implements Unbinder {
  private DonutControlViewActivity target;

  @UiThread
  public DonutControlViewActivity_ViewBinding(DonutControlViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is absent or of another type, naming the field in the
    // message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CommonTitleBar.class);
    target.mBtnFactory = Utils.findRequiredViewAsType(source, R.id.btn_factory, "field 'mBtnFactory'", Button.class);
    target.mBtnFirmware = Utils.findRequiredViewAsType(source, R.id.btn_firmware, "field 'mBtnFirmware'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DonutControlViewActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mBtnFactory = null;
    target.mBtnFirmware = null;
  }
}
