/*
 * Switches the mono screen's power icon to the off image, and as a Runnable it can be posted to
 * the UI thread from a callback.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.cherry.R;

/** Shows the lamp as off on the mono debug screen. */
class PowerOffRunnable implements Runnable {
    private final MonoLightActivity activity;

    PowerOffRunnable(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mPowerImageView.setImageResource(R.drawable.device_power_off);
    }
}
