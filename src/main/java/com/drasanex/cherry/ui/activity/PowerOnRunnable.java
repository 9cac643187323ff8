/*
 * Switches the mono screen's power icon to the on image, as the counterpart of PowerOffRunnable,
 * and makes the change when posted to a UI handler.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.cherry.R;

/** Shows the lamp as on on the mono debug screen. */
class PowerOnRunnable implements Runnable {
    private final MonoLightActivity activity;

    PowerOnRunnable(MonoLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mPowerImageView.setImageResource(R.drawable.device_power_on);
    }
}
