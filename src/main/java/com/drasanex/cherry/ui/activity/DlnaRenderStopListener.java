/*
 * Asks the render activity's player to stop the activity's current device, read from the activity
 * at click time.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import com.drasanex.yeelib.utils.Logger;

/** The render screen's button that stops the renderer. */
class DlnaRenderStopListener implements View.OnClickListener {
    private final DlnaMediaRenderActivity activity;

    DlnaRenderStopListener(DlnaMediaRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A false result from stop is only logged with the device's r() value, and the screen is
        // left unchanged.
        if (!activity.player.stop(activity.device)) {
            Logger.error("DLNA_SERVICE", "the renderer refused: " + activity.device.r());
        }
    }
}
