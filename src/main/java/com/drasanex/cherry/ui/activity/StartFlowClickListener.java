/*
 * Click listener that starts a colour flow on the LAN control screen's device; it passes no flow
 * parameters of its own.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The LAN button panel's button that starts a colour flow. */
class StartFlowClickListener implements View.OnClickListener {
    private final LanDeviceControlActivity activity;

    StartFlowClickListener(LanDeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.startColorFlow();
    }
}
