/*
 * Calls the activity's reset rather than stop when the track ends, so a finished piece and a
 * stopped one take different paths.
 */
package com.drasanex.cherry.ui.activity;

import android.media.MediaPlayer;

/** At the music's end the demo resets, and the lights take their reset presets. */
class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    private final TvDemoMusicActivity activity;

    MusicCompletionListener(TvDemoMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.reset();
    }
}
