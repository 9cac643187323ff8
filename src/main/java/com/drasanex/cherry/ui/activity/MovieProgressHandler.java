/*
 * Polls the video view once a second on the main looper and shows its position on the seek bar.
 */
package com.drasanex.cherry.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Each second while playing (message 1), the seek bar shows how far the video is. */
class MovieProgressHandler extends Handler {
    private final TvDemoMovieActivity activity;

    MovieProgressHandler(TvDemoMovieActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // The maximum is set on every tick because the duration is known only once the video
            // is prepared.
            activity.mSeekBar.setMax(activity.mVideoView.getDuration());
            activity.mSeekBar.setProgress(activity.mVideoView.getCurrentPosition());
            // Re-posting itself keeps the loop going, and removing pending message 1 from this
            // handler is what stops it.
            sendEmptyMessageDelayed(1, 1000);
        }
    }
}
