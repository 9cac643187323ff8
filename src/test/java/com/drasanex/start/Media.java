/*
 * Registers this class as the MediaStore provider and tells Robolectric's MediaPlayer how long
 * each configured file plays. files() is read again by both run and query, so the rows the library
 * lists and the lengths the player knows come from the same environment value. query ignores its
 * URI, projection, selection and sort order, so every MediaStore query, video or audio, gets the
 * same rows.
 */
package com.drasanex.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Start hook (START_BEFORE=com.drasanex.start.Media): the phone's media library and player. The library
 * (MediaStore's provider) lists the WAV files the run gives, $MEDIA_FILES (comma-separated, else
 * src/test/resources/standin/tone.wav), as videos and as audio; the player (Robolectric's MediaPlayer) plays
 * each for the length its header gives.
 */
public class Media extends ContentProvider implements Runnable {
    @Override
    public void run() {
        // setupContentProvider creates its own instance of Media, and queries reach that one; this
        // instance only does the registration.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        for (String path : files()) {
            // Each path's length in milliseconds is registered with 0 as the preparation delay,
            // for the data source built from that path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs(path), 0));
        }
    }

    private static String[] files() {
        // Paths are split on commas without trimming, so a space after a comma becomes part of the
        // next path.
        return System.getenv().getOrDefault("MEDIA_FILES", "src/test/resources/standin/tone.wav").split(",");
    }

    /** A PCM WAV's length: its data size over its byte rate. */
    private static int durationMs(String path) {
        try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
            // In the 44-byte PCM WAV header, offset 28 holds the byte rate, stored little-endian,
            // so readInt's big-endian result is byte-reversed.
            wav.seek(28);
            int byteRate = Integer.reverseBytes(wav.readInt());
            // Everything after the 44-byte header counts as sound, computed in long; for example
            // 88244 bytes at 44100 bytes/s gives 88200*1000/44100 = 2000 ms, and a byte rate of 0
            // throws ArithmeticException.
            return (int) ((wav.length() - 44) * 1000 / byteRate);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST, MediaStore.MediaColumns.DATA});
        String[] files = files();
        for (int i = 0; i < files.length; i++) {
            // _ID counts from 1 in list order, the title is the file name without its directory,
            // the artist is always "Cherry" and DATA is the path as given.
            cursor.addRow(new Object[]{i + 1, new File(files[i]).getName(), "Cherry", files[i]});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // The provider holds no state; creation always succeeds, and insert, delete and update
        // below change nothing.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
