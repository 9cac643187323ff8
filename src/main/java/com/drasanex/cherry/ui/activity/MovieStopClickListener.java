/*
 * Hands off to the activity's stop, which the completion listener also calls when the video
 * reaches its end.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Stops the video. */
class MovieStopClickListener implements View.OnClickListener {
    private final TvDemoMovieActivity activity;

    MovieStopClickListener(TvDemoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stop();
    }
}
