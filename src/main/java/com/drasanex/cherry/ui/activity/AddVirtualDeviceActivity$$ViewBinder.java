/*
 * Binds the add-virtual-device screen's views into AddVirtualDeviceActivity. bind fetches the
 * title bar and five add buttons by id from the source and casts each into its field. unbind sets
 * the same six fields back to null. ButterKnife.bind runs this binding in the activity's onCreate,
 * after the layout is set.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class AddVirtualDeviceActivity$$ViewBinder<T extends AddVirtualDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the id is missing from the inflated layout, and castView throws if the
    // view can't be cast to the field's type. The quoted text names the field in the message.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.btn_add_virtual_cherry, "field 'mBtnVirtualCherry'");
    target.mBtnVirtualCherry = finder.castView(view, R.id.btn_add_virtual_cherry, "field 'mBtnVirtualCherry'");
    view = finder.findRequiredView(source, R.id.btn_add_virtual_dolphin, "field 'mBtnVirtualDolphin'");
    target.mBtnVirtualDolphin = finder.castView(view, R.id.btn_add_virtual_dolphin, "field 'mBtnVirtualDolphin'");
    view = finder.findRequiredView(source, R.id.btn_add_virtual_wonder, "field 'mBtnVirtualWonder'");
    target.mBtnVirtualWonder = finder.castView(view, R.id.btn_add_virtual_wonder, "field 'mBtnVirtualWonder'");
    view = finder.findRequiredView(source, R.id.btn_add_virtual_mango, "field 'mBtnVirtualMango'");
    target.mBtnVirtualMango = finder.castView(view, R.id.btn_add_virtual_mango, "field 'mBtnVirtualMango'");
    view = finder.findRequiredView(source, R.id.btn_add_virtual_strip, "field 'mBtnVirtualStrip'");
    target.mBtnVirtualStrip = finder.castView(view, R.id.btn_add_virtual_strip, "field 'mBtnVirtualStrip'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mBtnVirtualCherry = null;
    target.mBtnVirtualDolphin = null;
    target.mBtnVirtualWonder = null;
    target.mBtnVirtualMango = null;
    target.mBtnVirtualStrip = null;
  }
}
