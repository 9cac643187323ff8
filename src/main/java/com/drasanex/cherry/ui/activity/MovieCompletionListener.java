/*
 * Calls the activity's stop when the video ends, the same path the stop button takes, so both end
 * in the same state.
 */
package com.drasanex.cherry.ui.activity;

import android.media.MediaPlayer;

/** At the video's end the demo stops, and the lights take their stop presets. */
class MovieCompletionListener implements MediaPlayer.OnCompletionListener {
    private final TvDemoMovieActivity activity;

    MovieCompletionListener(TvDemoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.stop();
    }
}
