/*
 * Hands off to the activity's pause; the button keeps no state, so each further click simply calls
 * pause again.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Pauses the music. */
class MusicPauseClickListener implements View.OnClickListener {
    private final TvDemoMusicActivity activity;

    MusicPauseClickListener(TvDemoMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pause();
    }
}
