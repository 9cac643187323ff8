/*
 * Calls turnOff on the LAN control screen's device, read from the activity at click time, like the
 * panel's on button and its three brightness buttons.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The LAN button panel's button that turns the lamp off. */
class PowerOffClickListener implements View.OnClickListener {
    private final LanDeviceControlActivity activity;

    PowerOffClickListener(LanDeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.turnOff();
    }
}
