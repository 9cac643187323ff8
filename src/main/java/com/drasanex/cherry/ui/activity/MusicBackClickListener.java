/*
 * Finishes TvDemoMusicActivity directly; unlike the stop button, it does not call the activity's
 * stop method first.
 */
package com.drasanex.cherry.ui.activity;

import android.view.View;

/** The music demo's back. */
class MusicBackClickListener implements View.OnClickListener {
    private final TvDemoMusicActivity activity;

    MusicBackClickListener(TvDemoMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
