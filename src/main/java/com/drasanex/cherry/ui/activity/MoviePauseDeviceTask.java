/*
 * A Runnable that applies a fixed "ct" scene to the one device it was built with, building a new
 * Scene on every run so the task can be run again.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.models.Scene;

/** While the video pauses, the scene light gives a neutral 50%. */
class MoviePauseDeviceTask implements Runnable {
    private final TvDemoMovieActivity activity;
    private final Device2 device;

    MoviePauseDeviceTask(TvDemoMovieActivity activity, Device2 device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        device.applyScene(new Scene("movie paused", "ct", 50, 4000, -1, null));
    }
}
