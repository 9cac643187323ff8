/*
 * Attaches the return button, the more button and the control view of CherryGroupControlActivity's
 * layout to its fields, each looked up by id and cast to the field's type; unbind sets all three
 * back to null. An id that is absent, or whose view is of another type, makes bind fail with the
 * field's name.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.ui.view.RedSpotTipImageView;
import com.drasanex.yeelib.ui.view.DrasanexControlView;

public class CherryGroupControlActivity$$ViewBinder<T extends com.drasanex.cherry.ui.activity.CherryGroupControlActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.title_bar_return, "field 'mBtnReturn'");
        target.mBtnReturn = (ImageView) finder.castView(view, R.id.title_bar_return, "field 'mBtnReturn'");
        view = (View) finder.findRequiredView(source, R.id.title_bar_more, "field 'mBtnMore'");
        target.mBtnMore = (RedSpotTipImageView) finder.castView(view, R.id.title_bar_more, "field 'mBtnMore'");
        view = (View) finder.findRequiredView(source, R.id.control_view, "field 'mControlView'");
        target.mControlView = (DrasanexControlView) finder.castView(view, R.id.control_view, "field 'mControlView'");
    }

    @Override
    public void unbind(T target) {
        // After this the activity must not touch these views until they are bound again.
        target.mBtnReturn = null;
        target.mBtnMore = null;
        target.mControlView = null;
    }
}
