/*
 * Makes the video list visible again and leaves playback as it is, so a running video keeps going
 * behind the list.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Shows the video list again. */
class MovieListClickListener implements View.OnClickListener {
    private final TvDemoMovieActivity activity;

    MovieListClickListener(TvDemoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mVideoList.setVisibility(View.VISIBLE);
    }
}
