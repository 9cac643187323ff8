/*
 * Applies the fixed "music paused" scene of type "color" to the one device it was built with,
 * creating a new Scene on each run so the task can be reused.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.models.Scene;

/** While the music pauses, the scene light holds green at 50%, as the colour lights do. */
class MusicPauseDeviceTask implements Runnable {
    private final TvDemoMusicActivity activity;
    private final Device2 device;

    MusicPauseDeviceTask(TvDemoMusicActivity activity, Device2 device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        device.applyScene(new Scene("music paused", "color", 50, -1, 0x00FF00, null));
    }
}
