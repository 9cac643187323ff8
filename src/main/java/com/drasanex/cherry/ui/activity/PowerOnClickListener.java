/*
 * Calls turnOn on the LAN control screen's device, read from the activity's mDevice field at the
 * moment of the click.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The LAN button panel's button that turns the lamp on. */
class PowerOnClickListener implements View.OnClickListener {
    private final LanDeviceControlActivity activity;

    PowerOnClickListener(LanDeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.turnOn();
    }
}
