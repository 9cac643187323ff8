/*
 * Drives MangoControlActivity for the cloud lamp 70003 from WifiLampTestBase: scene buttons,
 * control view gestures, the flow colour picker round trip, the work-rest timer and the power
 * switch. Commands reach the cloud lamp asynchronously, so each effect is checked with awaitLamp
 * on one of the lamp's properties.
 */
package com.drasanex.cherry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.ui.view.DrasanexControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MangoControlActivityTest extends WifiLampTestBase {
    @Test
    public void setsModesAndLightAndRunsTheWorkRestTimer() throws Exception {
        final MangoControlActivity activity = open(MangoControlActivity.class, "70003");
        DrasanexControlView.ControlViewListener control = WifiControlViewActivityTest.listener(activity.mControlView);

        // The computer scene must give colour temperature 2700 at brightness 30, and the read
        // scene brightness 100.
        activity.mComputerScene.performClick();
        awaitLamp("70003", "ct", 2700);
        assertEquals(30, cloud.lamp("70003").get("bright"));
        activity.mReadScene.performClick();
        awaitLamp("70003", "bright", 100);
        control.onBrightChanged(55);
        awaitLamp("70003", "bright", 55);
        control.onColorTempChanged(5000);
        awaitLamp("70003", "ct", 5000);
        control.onColorChanged(0x123456);
        awaitLamp("70003", "rgb", 0x123456);
        // With the view in flow mode, ending the animation must start the colour flow picker.
        activity.mControlView.setMode(DeviceMode.DEVICE_MODE_FLOW);
        // Flow colours picked for the flow reach the lamp.
        control.onAnimationEnd();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.drasanex.cherry.ui.ColorflowModeActivity", picker.getComponent().getClassName());
        // The picker's result is fed back as if it returned two colours, and the lamp must then be
        // flowing.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("colors", new int[]{0xFF0000, 0x00FF00}));
        awaitLamp("70003", "flowing", 1);

        // The timer: the lamp had no PDO minutes, so the screen set 60/10; the switch starts it and it shows.
        awaitLamp("70003", "pdo_work", 60);
        activity.mBtnPdoSwitch.performClick();
        awaitLamp("70003", "pdo", 1);
        await(() -> activity.mPdoTimeLayout.getVisibility() == View.VISIBLE);
        assertEquals("Work", activity.mPdoTimeInfo.getText().toString());
        // The remaining time is kept to compare after a second has passed.
        String left = activity.mPdoTime.getText().toString();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the countdown is in minutes
        assertEquals(left, activity.mPdoTime.getText().toString());
        activity.mPdoModeLayout.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The timer is running, so the settings screen must be told its state is "open".
        assertEquals("open", settings.getStringExtra(PdoSettingActivity.PDO_STATE));
        // The switch view sends power off to the lamp.
        activity.mSwithView.performClick();
        awaitLamp("70003", "power", "off");

    }
}
