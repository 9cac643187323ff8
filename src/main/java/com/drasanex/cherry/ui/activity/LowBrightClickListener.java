/*
 * Sends brightness 1 to the LAN control screen's device; the other panel buttons send 50 and 100
 * through the same setBrightness call.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The LAN button panel's button that sets the lowest brightness. */
class LowBrightClickListener implements View.OnClickListener {
    private final LanDeviceControlActivity activity;

    LowBrightClickListener(LanDeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.setBrightness(1);
    }
}
