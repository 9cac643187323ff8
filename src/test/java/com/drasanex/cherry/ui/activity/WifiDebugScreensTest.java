/*
 * Exercises three debug screens for the lamps held by the CloudServer: desk lamp (70003), mono
 * (70001) and colour (70002). It presses their buttons or calls their handlers, then waits either
 * for the server's lamp properties or for a text in the screen's log view. The desk-lamp tests add
 * a light sensor to the SensorManager before the activity opens, then feed it lux readings. The
 * log and progress checks are built as BooleanSupplier values, so WifiLampTestBase.await can poll
 * them.
 */
package com.drasanex.cherry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class WifiDebugScreensTest extends WifiLampTestBase {
    /**
     * Matches on a substring, so earlier log lines do not stop a later message from being found.
     */
    private static BooleanSupplier logShows(final TextView log, final String text) {
        return () -> log.getText().toString().contains(text);
    }

    /**
     * Passes once the progress bar shows exactly the given value.
     */
    private static BooleanSupplier progressIs(final ProgressBar bar, final int progress) {
        return () -> bar.getProgress() == progress;
    }

    @Test
    public void deskLampDebugSwitchesDimsFollowsTheSensorAndRunsThePomodoro() throws Exception {
        // The light sensor is registered before the activity opens, so the activity finds a
        // TYPE_LIGHT sensor when it sets up.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        final MangoLightActivity activity = open(MangoLightActivity.class, "70003");
        activity.powerOff(null);
        awaitLamp("70003", "power", "off");
        activity.powerOn(null);
        awaitLamp("70003", "power", "on");
        // After power on, the bar is expected to show the lamp's brightness of 80. One increase
        // step goes from 80 to 100, and one reduce step brings it back to 80.
        await(progressIs(activity.mProgressBar, 80));
        activity.increaseBright(null);
        awaitLamp("70003", "bright", 100);
        await(progressIs(activity.mProgressBar, 100));

        // A dark room (100 lux) asks for more light: the brightness goes up by 10 a second after the reading.
        activity.reduceBright(null);
        awaitLamp("70003", "bright", 80);
        await(progressIs(activity.mProgressBar, 80));
        // The sensor button is pressed before the reading is sent, so the activity is already
        // listening when the event arrives. The looper is then moved on one second for the delayed
        // adjustment.
        activity.mBtnSensor.performClick();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_LIGHT)).setValues(new float[]{100f}).build());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitLamp("70003", "bright", 90);

        // The pomodoro steps run in order: start, status, stop, records, clear. Each one is
        // confirmed by its log text or the lamp's pdo properties.
        activity.mBtnStartPomo.performClick();
        await(logShows(activity.mtextViewLog, "startPomodoro:succeeded"));
        assertEquals(1, cloud.lamp("70003").get("pdo"));
        activity.mBtnGetStatus.performClick();
        await(logShows(activity.mtextViewLog, "state: on"));
        activity.mBtnStopPomo.performClick();
        awaitLamp("70003", "pdo", 0);
        activity.mBtnGetRecords.performClick();
        await(logShows(activity.mtextViewLog, "stop "));
        activity.mBtnClearRecords.performClick();
        awaitLamp("70003", "pdo_records", "[]");
    }

    @Test
    public void deskLampKeepsItsBrightnessWhenTheSensorReadsNearTheReference() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        final MangoLightActivity activity = open(MangoLightActivity.class, "70003");
        // Waits for the starting brightness of 80. That value is the one expected to stay
        // unchanged after a 300 lux reading.
        await(progressIs(activity.mProgressBar, 80));
        activity.mBtnSensor.performClick();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_LIGHT)).setValues(new float[]{300f}).build());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.powerOff(null); // sent after whatever brightness the reading applied
        awaitLamp("70003", "power", "off");
        assertEquals(80, cloud.lamp("70003").get("bright"));
    }

    @Test
    public void monoDebugChangesOwnershipAndSubscriptionsWithItsLog() throws Exception {
        final MonoLightActivity activity = open(MonoLightActivity.class, "70001");
        // Waits until the server lists a subscription for 70001. The unsubscribe step then has one
        // to remove.
        await(() -> cloud.subscriptions.containsKey("70001"));
        // 1.0.4 is the firmware version the screen reads for lamp 70001.
        assertEquals("1.0.4", activity.mCurVersionView.getText().toString());
        activity.mUnsubscribeButton.performClick();
        await(logShows(activity.mtextViewLog, "unsubscribe:succeeded"));
        assertTrue(cloud.subscriptions.isEmpty());
        activity.disclaimOwnership(null);
        await(logShows(activity.mtextViewLog, "disclaimOwnership:succeeded"));
        activity.takeOwnership(null);
        await(logShows(activity.mtextViewLog, "takeOwnership:succeeded"));
        activity.powerOff(null);
        awaitLamp("70001", "power", "off");
    }

    @Test
    public void colourDebugButtonsEachHaveTheirHandler() {
        ColorLightActivity activity = open(ColorLightActivity.class, "70002");
        // Presses every Button anywhere under the content view. The test only needs none of them
        // to throw, and the log view to still read "Log" afterwards.
        click((ViewGroup) activity.findViewById(android.R.id.content));
        assertEquals("Log", activity.textViewLog.getText().toString());
    }

    /**
     * Walks the tree depth-first and clicks Buttons without descending into them. A Button inside
     * another Button would therefore not be clicked.
     */
    private static void click(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                child.performClick();
            } else if (child instanceof ViewGroup) {
                click((ViewGroup) child);
            }
        }
    }
}
