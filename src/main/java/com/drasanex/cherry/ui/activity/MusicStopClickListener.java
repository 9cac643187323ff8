/*
 * Hands off to the activity's stop; the end of a track goes through reset instead, by way of the
 * completion listener.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Stops the music. */
class MusicStopClickListener implements View.OnClickListener {
    private final TvDemoMusicActivity activity;

    MusicStopClickListener(TvDemoMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stop();
    }
}
