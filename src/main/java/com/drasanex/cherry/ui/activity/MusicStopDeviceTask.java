/*
 * Applies the fixed "music stopped" scene of type "color" to the device it was built with,
 * building a new Scene on each run so the task can be posted again.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.models.Scene;

/** When the music stops, the scene light shows blue at full, as the RGB lights do. */
class MusicStopDeviceTask implements Runnable {
    private final TvDemoMusicActivity activity;
    private final Device2 device;

    MusicStopDeviceTask(TvDemoMusicActivity activity, Device2 device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        device.applyScene(new Scene("music stopped", "color", 100, -1, 0x0000FF, null));
    }
}
