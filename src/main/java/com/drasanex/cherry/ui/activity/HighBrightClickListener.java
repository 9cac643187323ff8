/*
 * Sends brightness 100 to the LAN control screen's device, read from the activity's mDevice field
 * when the button is clicked.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The LAN button panel's button that sets full brightness. */
class HighBrightClickListener implements View.OnClickListener {
    private final LanDeviceControlActivity activity;

    HighBrightClickListener(LanDeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.setBrightness(100);
    }
}
