/*
 * Loads the picked track's file path into the activity's shared MediaPlayer and starts it, all on
 * the click's thread.
 */
package com.drasanex.cherry.ui.activity;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import com.drasanex.yeelib.utils.Logger;
import java.io.IOException;

/** Prepares the piece picked from the list and plays it. */
class MusicItemClickListener implements AdapterView.OnItemClickListener {
    private final TvDemoMusicActivity activity;

    MusicItemClickListener(TvDemoMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor row = (Cursor) parent.getItemAtPosition(position);
        try {
            // reset returns the player to its idle state, which setDataSource requires when a
            // track was loaded before.
            activity.mediaPlayer.reset();
            activity.mediaPlayer.setDataSource(row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            // prepare is synchronous, so the click waits until the file is ready; on an
            // IOException the error is logged and play is never called.
            activity.mediaPlayer.prepare();
            activity.play();
        } catch (IOException e) {
            Logger.error("TV_DEMO", "Cannot play: " + e);
        }
    }
}
