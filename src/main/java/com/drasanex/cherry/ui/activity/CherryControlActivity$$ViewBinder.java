/*
 * Attaches the six views of CherryControlActivity's layout to its fields and detaches them again.
 * bind looks each id up in source, casts the view to the field's type and stores it. unbind sets
 * the same six fields back to null, so it belongs after bind, and the fields are unusable once it
 * has run.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;

public class CherryControlActivity$$ViewBinder<T extends com.drasanex.cherry.ui.activity.CherryControlActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each id is resolved with findRequiredView and then checked by castView. The quoted field
        // name goes into the error ButterKnife raises when the view is absent or of another type,
        // so the layout ids and the field types must agree.
        View view;
        view = (View) finder.findRequiredView(source, R.id.title_bar_return, "field 'mBtnReturn'");
        target.mBtnReturn = (ImageView) finder.castView(view, R.id.title_bar_return, "field 'mBtnReturn'");
        view = (View) finder.findRequiredView(source, R.id.title_bar_more, "field 'mBtnMore'");
        target.mBtnMore = (RedSpotTipImageView) finder.castView(view, R.id.title_bar_more, "field 'mBtnMore'");
        view = (View) finder.findRequiredView(source, R.id.control_view, "field 'mControlView'");
        target.mControlView = (DrasanexControlView) finder.castView(view, R.id.control_view, "field 'mControlView'");
        view = (View) finder.findRequiredView(source, R.id.title_bar_title, "field 'mDeviceNameView'");
        target.mDeviceNameView = (TextView) finder.castView(view, R.id.title_bar_title, "field 'mDeviceNameView'");
        view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitileBarView'");
        target.mTitileBarView = (FrameLayout) finder.castView(view, R.id.title_bar, "field 'mTitileBarView'");
        view = (View) finder.findRequiredView(source, R.id.title_bar_save, "field 'mSaveView'");
        target.mSaveView = (ImageView) finder.castView(view, R.id.title_bar_save, "field 'mSaveView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling drops the activity's references to its views; any later use of these fields
        // needs a fresh bind.
        target.mBtnReturn = null;
        target.mBtnMore = null;
        target.mControlView = null;
        target.mDeviceNameView = null;
        target.mTitileBarView = null;
        target.mSaveView = null;
    }
}
