/*
 * Runnable that redraws the brightness bar and power icon from a settings snapshot; the on/off
 * state comes from the device when it runs, not when it was built.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.DeviceSettings;

/** Shows a status report on the mono debug screen: the brightness, 0 when the lamp is off. */
class StatusChangeRunnable implements Runnable {
    private final MonoLightActivity activity;
    private final int what;
    private final DeviceSettings settings;

    StatusChangeRunnable(MonoLightActivity activity, int what, DeviceSettings settings) {
        this.activity = activity;
        this.what = what;
        this.settings = settings;
    }

    @Override
    public void run() {
        boolean off = !activity.mDevice.isOn();
        // An off lamp shows 0 whatever its stored brightness, so a lamp that is off at 80 draws an
        // empty bar.
        activity.mProgressBar.setProgress(off ? 0 : settings.getBrightness());
        activity.mPowerImageView.setImageResource(off ? R.drawable.device_power_off : R.drawable.device_power_on);
    }
}
