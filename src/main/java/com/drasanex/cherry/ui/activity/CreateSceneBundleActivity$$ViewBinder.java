/*
 * Wires CreateSceneBundleActivity's title bar, device list and root layout to their views, using
 * the same ids as the group screen's binder, and nulls all three on unbind.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class CreateSceneBundleActivity$$ViewBinder<T extends CreateSceneBundleActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup throws if the layout lacks the id, and the cast throws on a type mismatch;
        // the error names the field given in quotes.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.device_list, "field 'mDeviceListView'");
        target.mDeviceListView = finder.castView(view, R.id.device_list, "field 'mDeviceListView'");
        view = finder.findRequiredView(source, R.id.activity_add_group_layout, "field 'mCreateGroupLayout'");
        target.mCreateGroupLayout = finder.castView(view, R.id.activity_add_group_layout, "field 'mCreateGroupLayout'");
    }

    @Override public void unbind(T target) {
        target.mTitleBar = null;
        target.mDeviceListView = null;
        target.mCreateGroupLayout = null;
    }
}
