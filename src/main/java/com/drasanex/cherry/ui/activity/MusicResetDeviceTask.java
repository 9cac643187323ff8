/*
 * Applies the fixed "reset" scene of type "ct" to its one device, building a new Scene on each
 * run; it is the light side of the reset that the completion listener triggers.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.models.Scene;

/** When the demo resets, the scene light goes back to white at full. */
class MusicResetDeviceTask implements Runnable {
    private final TvDemoMusicActivity activity;
    private final Device2 device;

    MusicResetDeviceTask(TvDemoMusicActivity activity, Device2 device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        device.applyScene(new Scene("reset", "ct", 100, 4000, -1, null));
    }
}
