/*
 * Resets CherryConnectActivity's step checks and state text to connecting and its progress bar to
 * 0, then calls connect on its device, so the screen starts over before new states arrive.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import com.drasanex.yeelib.device.CherryDevice;

/** Retry on CherryConnectActivity: the steps and the progress start again and the device connects again. */
class CherryConnectRetryListener implements View.OnClickListener {
    private final CherryConnectActivity activity;

    CherryConnectRetryListener(CherryConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ConnectionStateRunnable.showState(activity, CherryDevice.STATE_CONNECTING);
        activity.mProgressBar.setProgress(0);
        activity.device.connect();
    }
}
