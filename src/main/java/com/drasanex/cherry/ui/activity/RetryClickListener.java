/*
 * Puts the connection screen back into the connecting state, then calls connect on the activity's
 * device.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import com.drasanex.yeelib.device.CherryDevice;

/** Retry on BluetoothConnectActivity: the steps start again and the device connects again. */
class RetryClickListener implements View.OnClickListener {
    private final BluetoothConnectActivity activity;

    RetryClickListener(BluetoothConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The state is shown before connect, so a quick callback from the connection replaces it
        // instead of being replaced by it.
        ConnectionStateRunnable.showState(activity, CherryDevice.STATE_CONNECTING);
        activity.device.connect();
    }
}
