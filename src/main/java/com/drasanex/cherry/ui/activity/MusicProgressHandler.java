/*
 * Polls the activity's MediaPlayer once a second on the main looper and copies its duration and
 * position onto the seek bar.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Each second while playing (message 1), the seek bar shows how far the music is. */
class MusicProgressHandler extends Handler {
    private final TvDemoMusicActivity activity;

    MusicProgressHandler(TvDemoMusicActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // The maximum is refreshed on each tick, so a newly loaded track gets its own length.
            activity.mSeekBar.setMax(activity.mediaPlayer.getDuration());
            activity.mSeekBar.setProgress(activity.mediaPlayer.getCurrentPosition());
            // Each tick posts the next one, and removing pending message 1 from this handler ends
            // the loop.
            sendEmptyMessageDelayed(1, 1000);
        }
    }
}
