/*
 * Stops the colour flow on the LAN control screen's device when clicked; it passes no arguments
 * and checks nothing first.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The LAN button panel's button that stops the colour flow. */
class StopFlowClickListener implements View.OnClickListener {
    private final LanDeviceControlActivity activity;

    StopFlowClickListener(LanDeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.stopColorFlow();
    }
}
