/*
 * Copies six views out of the activity's inflated layout into WifiLightActivity's bound fields,
 * then clears them again. bind looks up each view by resource id through the finder, which takes
 * the quoted field name for its error text, and casts it to the field's declared type. unbind
 * nulls the same six fields so the activity stops holding those views.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;

public class WifiLightActivity$$ViewBinder<T extends WifiLightActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each lookup uses findRequiredView, so a layout that lacks any of these six ids makes bind
	 * fail instead of leaving a field null.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.title_bar_return, "field 'mBtnReturn'");
		target.mBtnReturn = finder.castView(view, R.id.title_bar_return, "field 'mBtnReturn'");
		view = finder.findRequiredView(source, R.id.title_bar_more, "field 'mBtnMore'");
		target.mBtnMore = finder.castView(view, R.id.title_bar_more, "field 'mBtnMore'");
		view = finder.findRequiredView(source, R.id.control_view, "field 'mControlView'");
		target.mControlView = finder.castView(view, R.id.control_view, "field 'mControlView'");
		view = finder.findRequiredView(source, R.id.title_bar_title, "field 'mDeviceNameView'");
		target.mDeviceNameView = finder.castView(view, R.id.title_bar_title, "field 'mDeviceNameView'");
		view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitileBarView'");
		target.mTitileBarView = finder.castView(view, R.id.title_bar, "field 'mTitileBarView'");
		view = finder.findRequiredView(source, R.id.title_bar_save, "field 'mSaveView'");
		target.mSaveView = finder.castView(view, R.id.title_bar_save, "field 'mSaveView'");
	}

	@Override public void unbind(T target) {
		target.mBtnReturn = null;
		target.mBtnMore = null;
		target.mControlView = null;
		target.mDeviceNameView = null;
		target.mTitileBarView = null;
		target.mSaveView = null;
	}
}
