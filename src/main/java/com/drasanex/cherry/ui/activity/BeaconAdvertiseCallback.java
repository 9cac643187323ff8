/*
 * Receives the result of a BLE advertising start and appends one line about it to
 * BeaconDemoActivity's mBeaconLogView.
 */
package com.drasanex.cherry.ui.activity;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

/** The outcome of BeaconDemoActivity's advertising, written into its log. */
class BeaconAdvertiseCallback extends AdvertiseCallback {
    private final BeaconDemoActivity activity;

    BeaconAdvertiseCallback(BeaconDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        // The leading newline keeps each report on its own line; the values shown are the settings
        // the system applied.
        activity.mBeaconLogView.append("\nbeacon started: mode " + settingsInEffect.getMode() + ", tx power "
                + settingsInEffect.getTxPowerLevel() + ", connectable " + settingsInEffect.isConnectable());
    }

    @Override
    public void onStartFailure(int errorCode) {
        // errorCode is one of AdvertiseCallback's ADVERTISE_FAILED constants, shown as its number.
        activity.mBeaconLogView.append("\nbeacon failed to start, error " + errorCode);
    }
}
