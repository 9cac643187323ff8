/*
 * Logs the advertise data to the activity's log view, then starts advertising with the activity's
 * settings, data and callback; the callback, not this listener, learns whether the start succeeded
 * or failed.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Starts BeaconDemoActivity's advertising with its settings and payload; the outcome reaches its callback. */
class StartBeaconClickListener implements View.OnClickListener {
    private final BeaconDemoActivity activity;

    StartBeaconClickListener(BeaconDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mBeaconLogView.append("\nstart beacon: " + activity.advertiseData);
        activity.advertiser.startAdvertising(activity.advertiseSettings, activity.advertiseData, activity.advertiseCallback);
    }
}
