/*
 * Sends brightness 50 to the LAN control screen's device, read from the activity's mDevice field
 * each time the button is clicked.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The LAN button panel's button that sets half brightness. */
class MidBrightClickListener implements View.OnClickListener {
    private final LanDeviceControlActivity activity;

    MidBrightClickListener(LanDeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.setBrightness(50);
    }
}
