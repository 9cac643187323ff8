/*
 * Toggles the power of the LAN control screen's device on click, with no check of its current
 * state first.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The LAN button panel's button that toggles the lamp's power. */
class ToggleClickListener implements View.OnClickListener {
    private final LanDeviceControlActivity activity;

    ToggleClickListener(LanDeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDevice.toggle();
    }
}
