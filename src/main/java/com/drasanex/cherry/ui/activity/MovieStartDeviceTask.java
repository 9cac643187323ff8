/*
 * Applies the fixed "movie" scene of type "ct" to the one device it was built with, building a new
 * Scene each time it runs so the same task can be posted on every play.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.models.Scene;

/** While the video plays, the scene light dims to a warm 10%. */
class MovieStartDeviceTask implements Runnable {
    private final TvDemoMovieActivity activity;
    private final Device2 device;

    MovieStartDeviceTask(TvDemoMovieActivity activity, Device2 device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        device.applyScene(new Scene("movie", "ct", 10, 2700, -1, null));
    }
}
