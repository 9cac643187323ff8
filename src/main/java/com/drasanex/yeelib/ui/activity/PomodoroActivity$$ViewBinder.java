/*
 * Fills the view fields of a PomodoroActivity from a view source and clears them again. bind looks
 * up each layout id through the finder, casts it to the field's declared type and stores it on the
 * target. unbind sets the same thirteen fields back to null, so the activity keeps no view
 * references after it.
 */
package com.drasanex.yeelib.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterfork.ButterFork;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.ui.view.CommonTitleBar;
import com.drasanex.yeelib.ui.view.TimeMinutePicker;

/**
 * Typed on PomodoroActivity or a subclass, so the target's package-visible view fields can be
 * written directly.
 */
public class PomodoroActivity$$ViewBinder<T extends PomodoroActivity> implements ButterFork.ViewBinder<T> {
    @Override
    public void bind(ButterFork.Finder finder, final T target, Object source) {
        View view;
        // Each field takes two finder calls: findRequiredView locates the id in the source, then
        // castView turns it into the field's type. The quoted text is only the label handed to the
        // finder.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.titleBar = (CommonTitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.pdo_star_image, "field 'mPdoStarImageView'");
        target.starImage = (ImageView) finder.castView(view, R.id.pdo_star_image, "field 'mPdoStarImageView'");
        view = finder.findRequiredView(source, R.id.pdo_star_info, "field 'mPdoStarInfoView'");
        target.starInfo = (TextView) finder.castView(view, R.id.pdo_star_info, "field 'mPdoStarInfoView'");
        view = finder.findRequiredView(source, R.id.pdo_time_info, "field 'mPdoTimeInfoView'");
        target.timeInfo = (TextView) finder.castView(view, R.id.pdo_time_info, "field 'mPdoTimeInfoView'");
        view = finder.findRequiredView(source, R.id.pdo_info_layout, "field 'mPdoInfoLayout'");
        target.infoLayout = (LinearLayout) finder.castView(view, R.id.pdo_info_layout, "field 'mPdoInfoLayout'");
        view = finder.findRequiredView(source, R.id.pdo_setup_layout, "field 'mPdoSetupLayout'");
        target.setupLayout = (LinearLayout) finder.castView(view, R.id.pdo_setup_layout, "field 'mPdoSetupLayout'");
        view = finder.findRequiredView(source, R.id.pdo_work_layout, "field 'mPdoWorkInfoLayout'");
        target.workLayout = (FrameLayout) finder.castView(view, R.id.pdo_work_layout, "field 'mPdoWorkInfoLayout'");
        view = finder.findRequiredView(source, R.id.pdo_work_info, "field 'mPdoWorkInfoView'");
        target.workInfo = (TextView) finder.castView(view, R.id.pdo_work_info, "field 'mPdoWorkInfoView'");
        view = finder.findRequiredView(source, R.id.pdo_work_info_divid, "field 'mPdoWorkDividView'");
        // The divider field is declared as a plain View, so the found view is stored without a
        // castView step.
        target.workInfoDivider = view;
        view = finder.findRequiredView(source, R.id.pdo_work_time_picker, "field 'mWorkTimeView'");
        target.workTimePicker = (TimeMinutePicker) finder.castView(view, R.id.pdo_work_time_picker, "field 'mWorkTimeView'");
        view = finder.findRequiredView(source, R.id.pdo_rest_time_picker, "field 'mRestTimeView'");
        target.restTimePicker = (TimeMinutePicker) finder.castView(view, R.id.pdo_rest_time_picker, "field 'mRestTimeView'");
        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mCancelBtn'");
        target.cancelButton = (TextView) finder.castView(view, R.id.btn_cancel, "field 'mCancelBtn'");
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'mSureBtn'");
        target.okButton = (TextView) finder.castView(view, R.id.btn_ok, "field 'mSureBtn'");
    }

    @Override
    public void unbind(T target) {
        // Every field assigned in bind is nulled here in the same order. A field added to bind
        // needs a matching line here.
        target.titleBar = null;
        target.starImage = null;
        target.starInfo = null;
        target.timeInfo = null;
        target.infoLayout = null;
        target.setupLayout = null;
        target.workLayout = null;
        target.workInfo = null;
        target.workInfoDivider = null;
        target.workTimePicker = null;
        target.restTimePicker = null;
        target.cancelButton = null;
        target.okButton = null;
    }
}
