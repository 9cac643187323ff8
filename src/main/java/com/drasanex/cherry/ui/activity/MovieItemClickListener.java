/*
 * Takes the clicked row's cursor from the adapter, reads its file path from the DATA column, sets
 * that path on the video view and starts playback.
 */
package com.drasanex.cherry.ui.activity;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/** Plays the video picked from the list. */
class MovieItemClickListener implements AdapterView.OnItemClickListener {
    private final TvDemoMovieActivity activity;

    MovieItemClickListener(TvDemoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor row = (Cursor) parent.getItemAtPosition(position);
        // getColumnIndexOrThrow throws if the cursor lacks DATA, so the list's query must include
        // that column.
        activity.mVideoView.setVideoPath(row.getString(row.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
        activity.play();
    }
}
