/*
 * Finishes TvDemoMovieActivity directly; unlike the stop button, it does not call the activity's
 * stop method.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The movie demo's back. */
class MovieBackClickListener implements View.OnClickListener {
    private final TvDemoMovieActivity activity;

    MovieBackClickListener(TvDemoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
