/*
 * Connects a VirtualDeviceBadgeView's four image layers to the views of its inflated layout, and
 * clears them again. bind looks up each view by id in the given source through the finder, casts
 * it to ImageView and stores it in the matching package-private field. unbind sets the same four
 * fields back to null.
 */
package com.drasanex.yeelib.ui.view;

import android.view.View;
import android.widget.ImageView;

import butterfork.ButterFork;

import com.drasanex.yeelib.R;

public class VirtualDeviceBadgeView$$ViewBinder<T extends VirtualDeviceBadgeView> implements ButterFork.ViewBinder<T> {
    /**
     * Each lookup passes the finder an id and a description string, and the cast result goes
     * straight into the target's field, so the four ids must exist as ImageViews in the layout.
     */
    @Override public void bind(final ButterFork.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.virtual_device_card_view_bg, "field 'mDeviceViewBg'");
        target.viewBg = (ImageView) finder.castView(view, R.id.virtual_device_card_view_bg, "field 'mDeviceViewBg'");
        view = finder.findRequiredView(source, R.id.virtual_device_card_off_bg, "field 'mDeviceOffViewBg'");
        target.offBg = (ImageView) finder.castView(view, R.id.virtual_device_card_off_bg, "field 'mDeviceOffViewBg'");
        view = finder.findRequiredView(source, R.id.virtual_device_card_shadow_bg, "field 'mDeviceShadowBg'");
        target.shadowBg = (ImageView) finder.castView(view, R.id.virtual_device_card_shadow_bg, "field 'mDeviceShadowBg'");
        view = finder.findRequiredView(source, R.id.virtual_device_card_view_icon, "field 'mDeviceIconView'");
        target.iconView = (ImageView) finder.castView(view, R.id.virtual_device_card_view_icon, "field 'mDeviceIconView'");
    }

    @Override public void unbind(T target) {
        target.viewBg = null;
        target.offBg = null;
        target.shadowBg = null;
        target.iconView = null;
    }
}
