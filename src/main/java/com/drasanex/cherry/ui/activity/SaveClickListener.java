/*
 * On click, builds control parameters from the activity's control view for its device id and hands
 * them to the activity's sendModel.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The save button of CherryControlActivity: the control view's current state becomes a scene. */
class SaveClickListener implements View.OnClickListener {
    private final CherryControlActivity activity;

    SaveClickListener(CherryControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendModel(activity.mControlView.buildControlParams(activity.device.getDeviceId()));
    }
}
