/*
 * Plays audio from the shared media store through a single MediaPlayer and sets connected smart
 * lights to match each playback state. onCreate binds the views, creates the player, lists
 * MediaStore audio with AudioListAdapter, and hands clicks and completion to listener objects.
 * play, pause, stop and reset each update the player or seek bar, toggle the three buttons, call
 * the matching applyXDevices method, and post or cancel the what-1 progress message on
 * progressHandler. onStop returns the player to Idle and runs reset, and onDestroy releases the
 * player and closes the cursor.
 */
package com.drasanex.cherry.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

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

public class TvDemoMusicActivity extends BaseActivity {

    private  static String TAG = TvDemoMusicActivity.class.getSimpleName();

    /**
     * Created in onCreate and released in onDestroy. No method in this class sets a data source,
     * so the player must have one set and be prepared before play is called.
     */
    MediaPlayer mediaPlayer;


    @Bind(R.id.title_bar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.list_audio)
    ListView mAudioList;

    @Bind(R.id.seek_bar)
    SeekBar mSeekBar;

    @Bind(R.id.btn_pause)
    Button mBtnPause;

    @Bind(R.id.btn_play)
    Button mBtnPlay;

    @Bind(R.id.btn_stop)
    Button mBtnStop;

    AudioListAdapter listAdapter;

    /**
     * Receives the one-second progress tick sent as message what 1; every post and removal in this
     * class uses that value.
     */
    public Handler progressHandler = new MusicProgressHandler(this);

    /**
     * Shows one row per audio track, filling the title and artist from the cursor.
     */
    public class AudioListAdapter extends CursorAdapter {

        public AudioListAdapter(Context context, Cursor c) {
            // Auto-requery is off, so the rows only change when the cursor is replaced.
            super(context, c, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageView albumView = (ImageView) view.findViewById(R.id.audio_album);
            TextView artistView = (TextView) view.findViewById(R.id.audio_artist);
            TextView titleView = (TextView) view.findViewById(R.id.audio_title);
            //歌曲名
            titleView.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
            //歌手名字
            artistView.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(R.layout.list_item_audio, parent, false);
        }
    }

    /**
     * MediaPlayer.start is only a valid state change from Prepared, Paused or PlaybackCompleted;
     * from Idle or Stopped the player errors instead of playing. After the start, only pause and
     * stop stay usable, the lights switch to play mode, and the first tick is posted one second
     * out.
     */
    public void play() {
        mediaPlayer.start();
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(true);
        mBtnStop.setEnabled(true);
        applyPlayDevices();
        progressHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Pausing keeps the playback position; play becomes usable again and the progress tick is
     * cancelled.
     */
    public void pause() {
        mediaPlayer.pause();
        mBtnPlay.setEnabled(true);
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(true);
        applyPauseDevices();
        progressHandler.removeMessages(1);

    }

    /**
     * After MediaPlayer.stop the player is in the Stopped state and has to be prepared again
     * before start works. That is why play is disabled here along with pause and stop.
     */
    public void stop() {
        mSeekBar.setProgress(0);
        mediaPlayer.stop();
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(false);
        applyStopDevices();
        progressHandler.removeMessages(1);

    }

    /**
     * Returns the seek bar, buttons, lights and tick to the idle state without touching
     * mediaPlayer; onStop pairs it with mediaPlayer.reset.
     */
    public void reset() {
        mSeekBar.setProgress(0);
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(false);
        applyResetDevices();
        progressHandler.removeMessages(1);

    }

    /**
     * Sets the lights for playback and skips disconnected devices. Scene devices are switched on
     * and each gets a MusicPlayDeviceTask on its own thread. Dimmable, color bulb and white lights
     * are switched off. RGB devices are switched on with a color and brightness 50. Only the first
     * matching instanceof branch is applied.
     */
    public void applyPlayDevices() {
        for(Device2 device: DeviceManager.getInstance().getDevices()) {
            if(!device.isConnected())
                continue;
            if(device instanceof SceneDevice) {
                if(!device.isOn())
                    device.turnOn();
                // A new thread per scene device keeps the loop from waiting on the task.
                new Thread(new MusicPlayDeviceTask(TvDemoMusicActivity.this, device)).start();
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
                rgbDevice.setColor(-65536);
                rgbDevice.setBrightness(50L);
            }
        }
    }

    /**
     * Sets the lights for pause, switching every device on first. Scene devices get a
     * MusicPauseDeviceTask. Dimmable lights go to brightness 50, and color bulbs go to 50 with a
     * color. White lights go to 20, and RGB devices go to 80 with the same color as the bulbs.
     */
    public void applyPauseDevices() {
        for(Device2 device: DeviceManager.getInstance().getDevices()) {
            if(!device.isConnected())
                continue;
            if(device instanceof SceneDevice) {
                if(!device.isOn())
                    device.turnOn();
                new Thread(new MusicPauseDeviceTask(TvDemoMusicActivity.this, device)).start();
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
                abDevice.setColor(0xFF00FF00);
            }
            else if(device instanceof WhiteLightDevice) {
                if(!device.isOn())
                    device.turnOn();
                WhiteLightDevice abDevice = (WhiteLightDevice ) device;
                abDevice.setBrightness(20L);
            }
            else if(device instanceof RgbDevice) {
                if(!device.isOn())
                    device.turnOn();
                RgbDevice rgbDevice = (RgbDevice)device;
                rgbDevice.setColor(0xFF00FF00);
                rgbDevice.setBrightness(80L);
            }
        }
    }

    /**
     * Sets the lights for stop. Scene devices stay on and get a MusicStopDeviceTask, where the
     * movie screen switches them off. Dimmable lights go to 100, and color bulbs go to 100 with
     * one color. White lights go to 50, and RGB devices go to 100 with another color.
     */
    public void applyStopDevices() {
        for(Device2 device: DeviceManager.getInstance().getDevices()) {
            if(!device.isConnected())
                continue;
            if(device instanceof SceneDevice) {
                if(!device.isOn())
                    device.turnOn();
                new Thread(new MusicStopDeviceTask(TvDemoMusicActivity.this, device)).start();
            } else if(device instanceof DimmableDevice) {
                if(!device.isOn())
                    device.turnOn();
                DimmableDevice abDevice = (DimmableDevice) device;
                abDevice.setBrightness(100L);
            } else if(device instanceof ColorBulbDevice) {
                if(!device.isOn())
                    device.turnOn();
                ColorBulbDevice abDevice = (ColorBulbDevice) device;
                abDevice.setBrightness(100L);
                abDevice.setColor(0xFFFF0000);
            }
            else if(device instanceof WhiteLightDevice) {
                if(!device.isOn())
                    device.turnOn();
                WhiteLightDevice abDevice = (WhiteLightDevice ) device;
                abDevice.setBrightness(50L);
            }
            else if(device instanceof RgbDevice) {
                if(!device.isOn())
                    device.turnOn();
                RgbDevice rgbDevice = (RgbDevice)device;
                rgbDevice.setColor(0xFF0000FF);
                rgbDevice.setBrightness(100L);

            }
        }
    }

    /**
     * Gives every type the same state as applyStopDevices, except that scene devices get a
     * MusicResetDeviceTask in place of the stop task.
     */
    public void applyResetDevices() {
        for(Device2 device: DeviceManager.getInstance().getDevices()) {
            if(!device.isConnected())
                continue;
            if(device instanceof SceneDevice) {
                if(!device.isOn())
                    device.turnOn();
                new Thread(new MusicResetDeviceTask(TvDemoMusicActivity.this, device)).start();
            } else if(device instanceof DimmableDevice) {
                if(!device.isOn())
                    device.turnOn();
                DimmableDevice abDevice = (DimmableDevice) device;
                abDevice.setBrightness(100L);
            } else if(device instanceof ColorBulbDevice) {
                if(!device.isOn())
                    device.turnOn();
                ColorBulbDevice abDevice = (ColorBulbDevice) device;
                abDevice.setBrightness(100L);
                abDevice.setColor(0xFFFF0000);
            }
            else if(device instanceof WhiteLightDevice) {
                if(!device.isOn())
                    device.turnOn();
                WhiteLightDevice abDevice = (WhiteLightDevice ) device;
                abDevice.setBrightness(50L);
            }
            else if(device instanceof RgbDevice) {
                if(!device.isOn())
                    device.turnOn();
                RgbDevice rgbDevice = (RgbDevice)device;
                rgbDevice.setColor(0xFF0000FF);
                rgbDevice.setBrightness(100L);

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The view fields are only usable after setContentView and then ButterKnife.bind have run, in
     * that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        DisplayUtils.setStatusBarStyle(true, this);
        setContentView(R.layout.activity_tv_demo_music);
        ButterKnife.bind(this);

        mTitleBar.init("Tv Demo", new MusicBackClickListener(this), null);

        mTitleBar.setTitleTextSize(16);
        mBtnPlay.setEnabled(false);
        mBtnPause.setEnabled(false);
        mBtnStop.setEnabled(false);
        // A new MediaPlayer starts in the Idle state with no data source, which is why all three
        // buttons were disabled just above.
        mediaPlayer = new MediaPlayer();
        // A null projection and selection fetch every column of every external audio track, in the
        // default sort order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,null,null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        listAdapter=new AudioListAdapter(this, cursor);
        mAudioList.setAdapter(listAdapter);
        mAudioList.setOnItemClickListener(new MusicItemClickListener(this));
        mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));
        mBtnPlay.setOnClickListener(new MusicPlayClickListener(this));
        mBtnPause.setOnClickListener(new MusicPauseClickListener(this));
        mBtnStop.setOnClickListener(new MusicStopClickListener(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release frees the player's native resources, and any call on mediaPlayer after it is
        // invalid; no later callback of this activity touches the player.
        mediaPlayer.release();
        // changeCursor closes the old cursor, so passing null releases the media store query.
        listAdapter.changeCursor(null);
        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the progress ticks while the activity is not in front; onResume restarts them if
        // audio is still playing.
        progressHandler.removeMessages(1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mediaPlayer.isPlaying())
            progressHandler.sendEmptyMessageDelayed(1, 1000);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Returns the player to Idle and drops its data source, so playback needs a new source and
        // prepare afterwards; the buttons are disabled to match.
        mediaPlayer.reset();
        // Besides the controls, reset runs applyResetDevices. So each time the activity stops, the
        // connected lights are set to their reset states and scene devices each get a reset task
        // thread.
        reset();
    }
}
