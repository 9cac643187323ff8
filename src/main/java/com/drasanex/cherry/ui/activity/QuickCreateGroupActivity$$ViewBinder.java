/*
 * Fills the title bar and device list fields of a QuickCreateGroupActivity from its layout,
 * throwing through the ButterKnife Finder when either view is missing or of the wrong type; unbind
 * nulls both fields again.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class QuickCreateGroupActivity$$ViewBinder<T extends QuickCreateGroupActivity> implements ButterKnife.ViewBinder<T> {

    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mTitleBar = (CommonTitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
        target.mDeviceListView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.device_list, "field 'mDeviceListView'"), R.id.device_list, "field 'mDeviceListView'");
    }

    public void unbind(T target) {
        target.mTitleBar = null;
        target.mDeviceListView = null;
    }
}
