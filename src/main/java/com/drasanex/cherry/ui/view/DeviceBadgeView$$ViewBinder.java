/*
 * Binds DeviceBadgeView's three layered ImageViews by resource id. bind finds each required view
 * and casts it to its field's type, and unbind clears all three fields so the badge no longer
 * holds them.
 */
package com.drasanex.cherry.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class DeviceBadgeView$$ViewBinder<T extends DeviceBadgeView> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView makes bind fail, reporting the quoted field name, if the badge layout lacks
	 * any of the three ids.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.device_card_view_icon, "field 'mDeviceIconView'");
		target.mDeviceIconView = finder.castView(view, R.id.device_card_view_icon, "field 'mDeviceIconView'");
		view = finder.findRequiredView(source, R.id.device_card_view_icon_color, "field 'mDeviceIconColorView'");
		target.mDeviceIconColorView = finder.castView(view, R.id.device_card_view_icon_color, "field 'mDeviceIconColorView'");
		view = finder.findRequiredView(source, R.id.device_card_view_icon_shade, "field 'mDeviceIconShadowView'");
		target.mDeviceIconShadowView = finder.castView(view, R.id.device_card_view_icon_shade, "field 'mDeviceIconShadowView'");
	}

	@Override public void unbind(T target) {
		target.mDeviceIconView = null;
		target.mDeviceIconColorView = null;
		target.mDeviceIconShadowView = null;
	}
}
