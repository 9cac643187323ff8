/*
 * On click, builds control parameters from the control view for the activity's device id and
 * passes them to the activity's sendCommand.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Saves the light the control view shows as a scene of the lamp. */
class SaveSceneClickListener implements View.OnClickListener {
    private final WifiControlViewActivity activity;

    SaveSceneClickListener(WifiControlViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendCommand(activity.mControlView.buildControlParams(activity.device.getDeviceId()));
    }
}
