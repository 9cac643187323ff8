/*
 * Connects the six annotated view fields of a WifiControlViewActivity to their views, and clears
 * them again. bind looks up each view by id as required and casts it to the field's type, and
 * unbind sets every one of those fields back to null so the activity no longer holds the views.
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

public class WifiControlViewActivity$$ViewBinder<T extends WifiControlViewActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // The string argument names the field in the error raised when the view is missing or is
        // of another type.
        target.mBtnReturn = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.title_bar_return, "field 'mBtnReturn'"), R.id.title_bar_return, "field 'mBtnReturn'");
        target.mBtnMore = (RedSpotTipImageView) finder.castView((View) finder.findRequiredView(source, R.id.title_bar_more, "field 'mBtnMore'"), R.id.title_bar_more, "field 'mBtnMore'");
        target.mControlView = (DrasanexControlView) finder.castView((View) finder.findRequiredView(source, R.id.control_view, "field 'mControlView'"), R.id.control_view, "field 'mControlView'");
        target.mDeviceNameView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_bar_title, "field 'mDeviceNameView'"), R.id.title_bar_title, "field 'mDeviceNameView'");
        target.mTitileBarView = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitileBarView'"), R.id.title_bar, "field 'mTitileBarView'");
        target.mSaveView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.title_bar_save, "field 'mSaveView'"), R.id.title_bar_save, "field 'mSaveView'");
    }

    @Override
    public void unbind(T target)
    {
        // After unbind the fields stay null until bind runs again, so code touching them must run
        // between the two.
        target.mBtnReturn = null;
        target.mBtnMore = null;
        target.mControlView = null;
        target.mDeviceNameView = null;
        target.mTitileBarView = null;
        target.mSaveView = null;
    }
}
