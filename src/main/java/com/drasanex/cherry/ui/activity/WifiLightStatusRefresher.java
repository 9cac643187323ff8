/*
 * Runnable that makes the control view reread the device and redraw; because it touches views, it
 * must run on the main thread.
 */
package com.drasanex.cherry.ui.activity;

/** Shows the light's state on the control view. */
class WifiLightStatusRefresher implements Runnable {
    private final WifiLightActivity activity;

    WifiLightStatusRefresher(WifiLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mControlView.updateFromDevice();
    }
}
