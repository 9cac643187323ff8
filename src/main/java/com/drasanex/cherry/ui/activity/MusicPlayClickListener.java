/*
 * Hands off to the activity's play, the same call the list makes once a picked track is prepared.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** Plays the music. */
class MusicPlayClickListener implements View.OnClickListener {
    private final TvDemoMusicActivity activity;

    MusicPlayClickListener(TvDemoMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.play();
    }
}
