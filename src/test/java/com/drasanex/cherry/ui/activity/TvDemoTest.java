/*
 * Plays the TV demo's music and movie screens with the media from Media and checks the state every
 * playback step leaves on the six virtual lamps. Lamp 5 changes later than the click, so it is
 * polled with await while the others are checked at once. The music test also checks that after
 * pausing and stopping the activity the player must be prepared again.
 */
package com.drasanex.cherry.ui.activity;

import com.drasanex.start.Media;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Lamps 0-5: colour bulbs (cherry, wonder), dimmable mono, white desk lamp, RGB strip, scene-playing ceiling. */
@RunWith(RobolectricTestRunner.class)
public class TvDemoTest extends GroupsTestBase {
    @Before
    public void mediaLibrary() {
        // The media are set up before each test, ahead of any activity.
        new Media().run();
    }

    @Test
    public void musicPlayPauseStopAndResetSetEveryConnectedLight() throws InterruptedException {
        ActivityController<TvDemoMusicActivity> controller = Robolectric.buildActivity(TvDemoMusicActivity.class).setup();
        TvDemoMusicActivity screen = controller.get();
        // Playing the first track disables play, turns lamps 0 to 3 off, sets the strip to red at
        // 50 and puts lamp 5 into flow mode.
        screen.mAudioList.performItemClick(row(screen.mAudioList, 0), 0, 0);
        assertTrue(screen.mediaPlayer.isPlaying());
        assertFalse(screen.mBtnPlay.isEnabled());
        assertFalse(lamps[0].isOn() || lamps[1].isOn() || lamps[2].isOn() || lamps[3].isOn());
        assertEquals(0xFF0000, lamps[4].getSettings().getColor());
        assertEquals(50, lamps[4].getSettings().getBrightness());
        LanDeviceActivityTest.await(() -> lamps[5].getSettings().getMode() == DeviceMode.DEVICE_MODE_FLOW);

        // Pausing turns lamps 0 and 3 back on, with green on lamp 2, brightness 50 on lamp 1 and
        // 20 on lamp 3, and green on lamp 5.
        screen.mBtnPause.performClick();
        assertTrue(lamps[0].isOn() && lamps[3].isOn());
        assertEquals(0x00FF00, lamps[2].getSettings().getColor());
        assertEquals(50, lamps[1].getSettings().getBrightness());
        assertEquals(20, lamps[3].getSettings().getBrightness());
        LanDeviceActivityTest.await(() -> lamps[5].getSettings().getColor() == 0x00FF00);

        // Stopping gives blue on the strip and lamp 5 and full brightness on lamp 0.
        screen.mBtnStop.performClick();
        assertEquals(0x0000FF, lamps[4].getSettings().getColor());
        assertEquals(100, lamps[0].getSettings().getBrightness());
        LanDeviceActivityTest.await(() -> lamps[5].getSettings().getColor() == 0x0000FF);

        // Playing again, then pausing and stopping the activity, must leave both buttons disabled
        // and lamp 5 in DEVICE_MODE_SUNSHINE.
        screen.mAudioList.performItemClick(row(screen.mAudioList, 0), 0, 0);
        controller.pause().stop();
        assertFalse("after its reset the player must be prepared again", screen.mBtnPlay.isEnabled() || screen.mBtnPause.isEnabled());
        LanDeviceActivityTest.await(() -> lamps[5].getSettings().getMode() == DeviceMode.DEVICE_MODE_SUNSHINE);
    }

    @Test
    public void moviePlayPauseAndStopSetEveryConnectedLight() throws InterruptedException {
        TvDemoMovieActivity screen = open(TvDemoMovieActivity.class);
        // Playing the first video turns lamps 0, 1 and 3 off, sets the strip to 100 and lamp 5 to
        // 10.
        screen.mVideoList.performItemClick(row(screen.mVideoList, 0), 0, 0);
        assertTrue(screen.mVideoView.isPlaying());
        assertFalse(lamps[0].isOn() || lamps[1].isOn() || lamps[3].isOn());
        assertEquals(100, lamps[4].getSettings().getBrightness());
        LanDeviceActivityTest.await(() -> lamps[5].getSettings().getBrightness() == 10);
        // Runs the main looper one second ahead before pausing.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        // Pausing re-enables play, turns the strip off, sets lamp 1 to 10 and lamp 5 to 50.
        screen.mBtnPause.performClick();
        assertTrue(screen.mBtnPlay.isEnabled());
        assertFalse(lamps[4].isOn());
        assertEquals(10, lamps[1].getSettings().getBrightness());
        LanDeviceActivityTest.await(() -> lamps[5].getSettings().getBrightness() == 50);

        // Stopping turns lamp 5 off, sets lamp 0 to 50 and puts the seek bar back at 0.
        screen.mBtnStop.performClick();
        assertFalse(lamps[5].isOn());
        assertEquals(50, lamps[0].getSettings().getBrightness());
        assertEquals(0, screen.mSeekBar.getProgress());
    }
}
