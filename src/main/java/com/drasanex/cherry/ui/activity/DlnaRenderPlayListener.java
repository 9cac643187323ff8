/*
 * Reads the player, device and media URL from DlnaMediaRenderActivity only when clicked, so it
 * always uses the activity's current values.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

import com.drasanex.yeelib.utils.Logger;

/** The render screen's button that hands the media to the renderer and plays it. */
class DlnaRenderPlayListener implements View.OnClickListener {
    private final DlnaMediaRenderActivity activity;

    DlnaRenderPlayListener(DlnaMediaRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // play reports refusal as false, and then the device's r() value is logged under
        // DLNA_SERVICE and nothing else happens.
        if (!activity.player.play(activity.device, activity.mediaUrl)) {
            Logger.error("DLNA_SERVICE", "the renderer refused: " + activity.device.r());
        }
    }
}
