/*
 * Carries one brightness value into MonoLightActivity's progress bar and power icon when run.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.cherry.R;

/** Shows a brightness on the mono debug screen; any brightness above 0 shows the lamp on. */
class BrightnessUpdateRunnable implements Runnable {
    private final MonoLightActivity activity;
    private final long bright;

    BrightnessUpdateRunnable(MonoLightActivity activity, long bright) {
        this.activity = activity;
        this.bright = bright;
    }

    @Override
    public void run() {
        // The long is narrowed to int for the progress bar.
        activity.mProgressBar.setProgress((int) bright);
        // A brightness of 0 leaves the power icon unchanged.
        if (bright > 0) {
            activity.mPowerImageView.setImageResource(R.drawable.device_power_on);
        }
    }
}
