/*
 * Hands off to the activity's pause, which owns the playback and light changes; the button keeps
 * no state of its own.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Pauses the video. */
class MoviePauseClickListener implements View.OnClickListener {
    private final TvDemoMovieActivity activity;

    MoviePauseClickListener(TvDemoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pause();
    }
}
