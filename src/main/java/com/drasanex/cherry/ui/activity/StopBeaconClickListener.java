/*
 * Stops advertising by passing the same callback used to start it, because the advertiser
 * identifies the advertisement by that callback; the log line follows.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Stops BeaconDemoActivity's advertising. */
class StopBeaconClickListener implements View.OnClickListener {
    private final BeaconDemoActivity activity;

    StopBeaconClickListener(BeaconDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.advertiser.stopAdvertising(activity.advertiseCallback);
        activity.mBeaconLogView.append("\nbeacon stopped");
    }
}
