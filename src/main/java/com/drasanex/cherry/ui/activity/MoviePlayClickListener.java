/*
 * Hands off to the activity's play, the same call a list pick makes after setting the video path.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Plays the video. */
class MoviePlayClickListener implements View.OnClickListener {
    private final TvDemoMovieActivity activity;

    MoviePlayClickListener(TvDemoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.play();
    }
}
