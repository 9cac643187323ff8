/*
 * Plays videos from the shared media store and sets connected smart lights to match each playback
 * state. onCreate binds the views, fills the list from a MediaStore video query through
 * MovieListAdapter, and hands clicks and completion to listener objects. play, pause and stop each
 * update the VideoView, toggle the three buttons and call the matching applyXDevices method, which
 * walks DeviceManager's devices and switches or dims each one by type. A delayed message with what
 * 1 on progressHandler acts as a one-second tick: play posts it, pause, stop and onPause remove
 * it, and onResume reposts it only while the video is playing.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.models.ColorBulbDevice;
import com.drasanex.yeelib.device.models.DimmableDevice;
import com.drasanex.yeelib.device.models.RgbDevice;
import com.drasanex.yeelib.device.models.SceneDevice;
import com.drasanex.yeelib.device.models.WhiteLightDevice;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.utils.DisplayUtils;
import com.drasanex.yeelib.ui.activity.BaseActivity;
import com.drasanex.yeelib.ui.view.CommonTitleBar;

public class TvDemoMovieActivity extends BaseActivity {

    private static String TAG = TvDemoMovieActivity.class.getSimpleName();

    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.list_video)
    ListView mVideoList;

    @Bind(R.id.view_video)
    VideoView mVideoView;

    @Bind(R.id.seek_bar)
    SeekBar mSeekBar;

    @Bind(R.id.btn_list)
    Button mBtnList;

    @Bind(R.id.btn_play)
    Button mBtnPlay;

    @Bind(R.id.btn_pause)
    Button mBtnPause;

    @Bind(R.id.btn_stop)
    Button mBtnStop;

    MovieListAdapter listAdapter;

    /**
     * Each instance gets its own handler, and every post and removal of message 1 in this class
     * goes through it.
     */
    public Handler progressHandler = new MovieProgressHandler(this);


    /**
     * Shows one row per video in the cursor, reusing the audio list item layout and filling only
     * its title view.
     */
    public class MovieListAdapter extends CursorAdapter {

        public MovieListAdapter(Context context, Cursor c) {
            // The false flag turns auto-requery off, so the rows only change when the cursor is
            // replaced.
            super(context, c, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView titleView = (TextView) view.findViewById(R.id.audio_title);
            // getColumnIndexOrThrow throws IllegalArgumentException instead of returning -1 if the
            // cursor has no TITLE column.
            titleView.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot false the row gets layout params from the list without being added
            // to it; the ListView adds it itself.
            return inflater.inflate(R.layout.list_item_audio, parent, false);
        }
    }

    /**
     * Starts playback and moves the UI to the playing state: only pause and stop stay usable, the
     * video list is hidden and focus moves to the list button.
     */
    public void play() {
        mVideoView.start();
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(true);
        mBtnStop.setEnabled(true);
        mVideoList.setVisibility(View.GONE);
        mBtnList.requestFocus();
        applyPlayDevices();
        // Schedules the first progress tick one second out; pause, stop and onPause cancel it by
        // the same what value, 1.
        progressHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Pauses the video without dropping its position. Play becomes usable again, and the ticks
     * stop, so the seek bar keeps its last value.
     */
    public void pause() {
        mVideoView.pause();
        mBtnPlay.setEnabled(true);
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(true);
        applyPauseDevices();
        progressHandler.removeMessages(1);
    }

    /**
     * Zeroes the seek bar and ends playback. All three buttons go disabled, since
     * VideoView.stopPlayback releases its player.
     */
    public void stop() {
        mSeekBar.setProgress(0);
        mVideoView.stopPlayback();
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(false);
        applyStopDevices();
        progressHandler.removeMessages(1);
    }

    /**
     * Sets the lights for playback and skips disconnected devices. Scene devices are switched on
     * and each gets a MovieStartDeviceTask. Dimmable, color bulb and white lights are switched
     * off. RGB devices are switched on at brightness 100. The instanceof chain stops at the first
     * matching type, so a device that is an instance of several of these types gets only the
     * earliest branch.
     */
    public void applyPlayDevices() {
        for(Device2 device: DeviceManager.getInstance().getDevices()) {
            if(!device.isConnected())
                continue;
            if(device instanceof SceneDevice) {
                if(!device.isOn())
                    device.turnOn();
                // Each scene device gets its own thread, so neither the loop nor the UI thread
                // waits for the task.
                new Thread(new MovieStartDeviceTask(TvDemoMovieActivity.this, device)).start();
            } else if(device instanceof DimmableDevice) {
                if(device.isOn())
                    device.turnOff();
            } else if(device instanceof ColorBulbDevice) {
                if(device.isOn())
                    device.turnOff();
            }
            else if(device instanceof WhiteLightDevice) {
                if(device.isOn())
                    device.turnOff();
            }
            else if(device instanceof RgbDevice) {
                if(!device.isOn())
                    device.turnOn();
                RgbDevice rgbDevice = (RgbDevice)device;
                rgbDevice.setBrightness(100L);
            }
        }
    }

    /**
     * Sets the lights for pause. Scene devices are switched on and each gets a
     * MoviePauseDeviceTask thread. Dimmable lights go on at brightness 10, and color bulbs are
     * only switched on, with no brightness change. White lights go on at 20, and RGB devices are
     * switched off.
     */
    public void applyPauseDevices() {
        for(Device2 device: DeviceManager.getInstance().getDevices()) {
            if(!device.isConnected())
                continue;
            if(device instanceof SceneDevice) {
                if(!device.isOn())
                    device.turnOn();
                new Thread(new MoviePauseDeviceTask(TvDemoMovieActivity.this, device)).start();
            } else if(device instanceof DimmableDevice) {
                if(!device.isOn())
                    device.turnOn();
                DimmableDevice abDevice = (DimmableDevice) device;
                abDevice.setBrightness(10L);
            } else if(device instanceof ColorBulbDevice) {
                if(!device.isOn())
                    device.turnOn();
            }
            else if(device instanceof WhiteLightDevice) {
                if(!device.isOn())
                    device.turnOn();
                WhiteLightDevice abDevice = (WhiteLightDevice ) device;
                abDevice.setBrightness(20L);
            }
            else if(device instanceof RgbDevice) {
                if(device.isOn())
                    device.turnOff();
            }
        }
    }

    /**
     * Sets the lights for stop. Scene devices are switched off and no task is started. Dimmable,
     * color bulb and white lights go on at brightness 50, and RGB devices are switched off.
     */
    public void applyStopDevices() {
        for(Device2 device: DeviceManager.getInstance().getDevices()) {
            if(!device.isConnected())
                continue;
            if(device instanceof SceneDevice) {
                if(device.isOn())
                    device.turnOff();
            } else if(device instanceof DimmableDevice) {
                if(!device.isOn())
                    device.turnOn();
                DimmableDevice abDevice = (DimmableDevice) device;
                abDevice.setBrightness(50L);
            } else if(device instanceof ColorBulbDevice) {
                if(!device.isOn())
                    device.turnOn();
                ColorBulbDevice abDevice = (ColorBulbDevice) device;
                abDevice.setBrightness(50L);
            }
            else if(device instanceof WhiteLightDevice) {
                if(!device.isOn())
                    device.turnOn();
                WhiteLightDevice abDevice = (WhiteLightDevice ) device;
                abDevice.setBrightness(50L);
            }
            else if(device instanceof RgbDevice) {
                if(device.isOn())
                    device.turnOff();
            }
        }
    }

    /**
     * Produces the same per-type states as applyStopDevices, branch for branch.
     */
    public void applyResetDevices() {
        for(Device2 device: DeviceManager.getInstance().getDevices()) {
            if(!device.isConnected())
                continue;
            if(device instanceof SceneDevice) {
                if(device.isOn())
                    device.turnOff();
            } else if(device instanceof DimmableDevice) {
                if(!device.isOn())
                    device.turnOn();
                DimmableDevice abDevice = (DimmableDevice) device;
                abDevice.setBrightness(50L);
            } else if(device instanceof ColorBulbDevice) {
                if(!device.isOn())
                    device.turnOn();
                ColorBulbDevice abDevice = (ColorBulbDevice) device;
                abDevice.setBrightness(50L);
            }
            else if(device instanceof WhiteLightDevice) {
                if(!device.isOn())
                    device.turnOn();
                WhiteLightDevice abDevice = (WhiteLightDevice ) device;
                abDevice.setBrightness(50L);
            }
            else if(device instanceof RgbDevice) {
                if(device.isOn())
                    device.turnOff();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * setContentView has to come before ButterKnife.bind, because the binder looks views up in
     * that layout. The view fields stay null until bind has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        DisplayUtils.setStatusBarStyle(true, this);
        setContentView(R.layout.activity_tv_demo_movie);
        ButterKnife.bind(this);

        mTitleBar.init("Tv Demo", new MovieBackClickListener(this), null);

        mTitleBar.setTitleTextSize(16);
        // No video has been set on the VideoView yet, so all three controls start disabled.
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(false);
        mVideoView.setOnCompletionListener(new MovieCompletionListener(this));
        // A null projection and selection return every column of every external video, in the
        // media store's default order. The cursor backs the list until onDestroy.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null,null,null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        listAdapter=new MovieListAdapter(this, cursor);
        mVideoList.setAdapter(listAdapter);
        mVideoList.setOnItemClickListener(new MovieItemClickListener(this));
        mBtnList.setOnClickListener(new MovieListClickListener(this));
        mBtnPlay.setOnClickListener(new MoviePlayClickListener(this));
        mBtnPause.setOnClickListener(new MoviePauseClickListener(this));
        mBtnStop.setOnClickListener(new MovieStopClickListener(this));

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // changeCursor closes the previous cursor, so swapping in null releases the query opened
        // in onCreate.
        listAdapter.changeCursor(null);
        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the progress ticks while the activity is not in front; onResume restarts them.
        progressHandler.removeMessages(1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reposts the tick only when the video is actually playing, so a paused or stopped video
        // does not start updating again.
        if(mVideoView.isPlaying())
            progressHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
