/*
 * Applies a "cf" scene of three flow steps to the device it was built with. The steps share every
 * argument but the colour, and a new array is built on every run.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.models.Scene;

/** While the music plays, the scene light flows through red, green and blue. */
class MusicPlayDeviceTask implements Runnable {
    private final TvDemoMusicActivity activity;
    private final Device2 device;

    MusicPlayDeviceTask(TvDemoMusicActivity activity, Device2 device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        device.applyScene(new Scene("music", "cf", 100, -1, -1, new Scene.FlowExpression[]{
                new Scene.FlowExpression(1000, 1, 0xFF0000, 100), new Scene.FlowExpression(1000, 1, 0x00FF00, 100),
                new Scene.FlowExpression(1000, 1, 0x0000FF, 100)}));
    }
}
