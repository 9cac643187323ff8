/*
 * Checks the mono lamp's screen against the CloudServer. The account's light settings are stored
 * under the "melvonix.light.mono1" preference. Brightness, colour-temperature, animation and hue
 * callbacks, plus the night-light button, reach lamp 70001. Saving opens LightSaveActivity. The
 * control-view listener is taken with WifiControlViewActivityTest.listener and called directly.
 */
package com.drasanex.cherry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.drasanex.yeelib.ui.activity.LightSaveActivity;
import com.drasanex.yeelib.ui.view.DrasanexControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiLightActivityTest extends WifiLampTestBase {
    @Test
    public void keepsTheAccountsSettingsControlsTheLightAndOpensTheSceneList() throws Exception {
        final WifiLightActivity activity = open(WifiLightActivity.class, "70001");
        // Waits until the stored settings string contains "default_bright". Only then are the
        // controls used.
        await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("light_settings", Context.MODE_PRIVATE)
                .getString("melvonix.light.mono1", "").contains("default_bright"));
        DrasanexControlView.ControlViewListener control = WifiControlViewActivityTest.listener(activity.mControlView);
        control.onBrightChanged(25);
        awaitLamp("70001", "bright", 25);
        control.onColorTempChanged(2900);
        awaitLamp("70001", "ct", 2900);
        // Starting an animation is expected to switch the lamp off. Button 7 then turns night
        // light on and powers the lamp back on.
        control.onAnimationStart();
        awaitLamp("70001", "power", "off");
        await(() -> !activity.device.isOn());
        activity.mControlView.findViewById(7).performClick();
        awaitLamp("70001", "nl", "on");
        awaitLamp("70001", "power", "on");
        // Starting a hue change must leave the lamp on.
        control.onHueStart();
        awaitLamp("70001", "power", "on");

        // Unlike WifiControlViewActivity, this save button starts LightSaveActivity instead of
        // adding a scene right away.
        activity.mSaveView.performClick();
        assertEquals(LightSaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
