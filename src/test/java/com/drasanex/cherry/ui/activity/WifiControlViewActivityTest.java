/*
 * Drives the ceiling lamp's control screen against the CloudServer set up by WifiLampTestBase. It
 * calls the control view's listener directly and clicks its numbered buttons. Each change is
 * confirmed by waiting until lamp 70004's property on the server reaches the expected value. The
 * static listener helper is reused by WifiLightActivityTest.
 */
package com.drasanex.cherry.ui.activity;

import static org.junit.Assert.assertEquals;

import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.models.Scene;
import com.drasanex.yeelib.models.SceneManager;
import com.drasanex.yeelib.ui.view.DrasanexControlView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiControlViewActivityTest extends WifiLampTestBase {
    /**
     * Reads the private controlListener field of the view by reflection. Tests can then call the
     * listener's callbacks directly instead of making touch gestures. If the field is renamed,
     * getDeclaredField throws NoSuchFieldException.
     */
    static DrasanexControlView.ControlViewListener listener(DrasanexControlView view) throws Exception {
        Field field = DrasanexControlView.class.getDeclaredField("controlListener");
        field.setAccessible(true);
        return (DrasanexControlView.ControlViewListener) field.get(view);
    }

    @Test
    public void controlsTheCeilingLightAndReadsItBack() throws Exception {
        final WifiControlViewActivity activity = open(WifiControlViewActivity.class, "70004");
        DrasanexControlView.ControlViewListener control = listener(activity.mControlView);
        // Waits until the server has a report from lamp 70004 before any commands are sent.
        await(() -> cloud.reports.contains("70004"));

        // The first colour-temperature change finds the lamp off. It is expected only to switch
        // the lamp on: ct stays at 4000 until the same change is sent a second time.
        control.onColorTempChanged(3000);
        awaitLamp("70004", "power", "on");
        await(() -> activity.device.isOn());
        assertEquals(4000, cloud.lamp("70004").get("ct"));
        control.onColorTempChanged(3000);
        awaitLamp("70004", "ct", 3000);
        control.onBrightChanged(40);
        awaitLamp("70004", "bright", 40);
        control.onColorChanged(0xFF00FF00);
        awaitLamp("70004", "rgb", 0x00FF00);
        control.onFlowChanged(500, new int[]{0xFF0000, 0x0000FF}, 60);
        // The flow is expected to arrive as one group of 500,1,colour,60 for each colour, in
        // order. Here 0xFF0000 appears as 16711680 and 0x0000FF as 255.
        awaitLamp("70004", "flow_params", "500,1,16711680,60,500,1,255,60");
        // Button 7 is expected to turn night light on, and button 1 to toggle power.
        activity.mControlView.findViewById(7).performClick();
        awaitLamp("70004", "nl", "on");
        activity.mControlView.findViewById(1).performClick();
        awaitLamp("70004", "power", "off");
        await(() -> !activity.device.isOn());
        // Refreshes the view from the powered-off device before power is switched back on.
        // Afterwards the device must still have brightness 40 and night-light mode.
        activity.mControlView.updateFromDevice();
        activity.mControlView.findViewById(1).performClick();
        awaitLamp("70004", "power", "on");
        await(() -> activity.device.isOn() && activity.device.getSettings().getBrightness() == 40
                && activity.device.getSettings().getMode() == DeviceMode.DEVICE_MODE_NIGHT_LIGHT);

        // Counted just before the save, so the check only needs the save to add exactly one scene.
        int saved = SceneManager.getInstance().getScenes(activity.device.getDeviceType()).size();
        activity.mSaveView.performClick();
        assertEquals(saved + 1, SceneManager.getInstance().getScenes(activity.device.getDeviceType()).size());

        // Applying a scene straight on the device, without the screen, must still reach the lamp
        // as ct 4500 and bright 70.
        activity.device.applyScene(new Scene("Reading", "ct", 70, 4500, 0, null));
        awaitLamp("70004", "ct", 4500);
        awaitLamp("70004", "bright", 70);
    }
}
