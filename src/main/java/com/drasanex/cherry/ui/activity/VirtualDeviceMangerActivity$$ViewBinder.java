/*
 * Links the activity's three view fields to their views by id, then clears them. bind finds each
 * required view in source and casts it to the field's type; unbind sets every field back to null
 * so the activity stops holding the views.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class VirtualDeviceMangerActivity$$ViewBinder<T extends VirtualDeviceMangerActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails with a message naming the field when the id is missing, so the layout
    // must contain all three ids.
    target.mTitleBar = ((CommonTitleBar)finder.castView((View)finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'"));
    target.mVirtualDeviceListView = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.lv_devices, "field 'mVirtualDeviceListView'"), R.id.lv_devices, "field 'mVirtualDeviceListView'"));
    target.mDeviceManagerLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.device_manager_layout, "field 'mDeviceManagerLayout'"), R.id.device_manager_layout, "field 'mDeviceManagerLayout'"));
  }

  @Override
  public void unbind(T target)
  {
    target.mTitleBar = null;
    target.mVirtualDeviceListView = null;
    target.mDeviceManagerLayout = null;
  }
}
