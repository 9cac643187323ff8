/*
 * Drives the mango lamp's control screen and checks that mode buttons, a brightness drag, power,
 * favourite and a flow-colour picker result all land on the VirtualMangoDevice. It builds the
 * activity the same way as VirtualDeviceControlActivityTest and reuses its drag helper. The title
 * bar's brightness and colour-temperature texts are checked against the device as it changes. The
 * steps depend on their order, because each one starts from the state the previous one left.
 */
package com.drasanex.cherry.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drasanex.cherry.R;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.device.impl.VirtualMangoDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.ui.view.DrasanexControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VirtualMangoControlActivityTest {
    /**
     * Reads a TextView's text as a String, so it can be compared with expected labels.
     */
    private static String text(VirtualMangoControlActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void modesPowerFavouriteAndFlowColoursReachTheLamp() throws InterruptedException {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        // The cast assumes that add(3) creates a VirtualMangoDevice. A different type would make
        // the test fail at this point.
        VirtualMangoDevice device = (VirtualMangoDevice) DrasanexDevice.add(3);
        Intent intent = new Intent().putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        VirtualMangoControlActivity activity = Robolectric.buildActivity(VirtualMangoControlActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // Computer mode is expected to set brightness to 30 and show 2700 in the title bar. Read
        // mode is expected to set 4000 and 100%.
        activity.findViewById(R.id.device_function_computer).performClick();
        assertEquals(DeviceMode.DEVICE_MODE_COMPUTER, device.getSettings().getMode());
        assertEquals(30, device.getSettings().getBrightness());
        assertEquals("2700", text(activity, R.id.title_bar_sunshine));
        activity.findViewById(R.id.device_function_read).performClick();
        assertEquals(4000, device.getSettings().getColorTemperature());
        assertEquals("100%", text(activity, R.id.title_bar_brightness));

        DrasanexControlView control = (DrasanexControlView) activity.findViewById(R.id.control_view);
        activity.findViewById(R.id.device_function_change_light).performClick();
        // A downward drag of 200 must bring brightness below 100. The title bar must then show
        // that exact value followed by "%".
        VirtualDeviceControlActivityTest.drag(control, 0, 200);
        assertTrue(device.getSettings().getBrightness() < 100);
        assertEquals(device.getSettings().getBrightness() + "%", text(activity, R.id.title_bar_brightness));

        activity.findViewById(R.id.device_function_switch).performClick();
        assertFalse(device.isOn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_sub_off).getVisibility());
        activity.findViewById(R.id.device_function_switch).performClick();
        assertTrue(device.isOn());

        // Favourite is expected to bring back a colour temperature of 2700.
        activity.findViewById(R.id.device_function_favorite).performClick();
        assertEquals(2700, device.getSettings().getColorTemperature());

        // The wait is done twice: 1.3 s of real time, then 1.3 s of main-looper time. After both,
        // the window must be fullscreen.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        // The button container is enabled by hand here, before the flow button is pressed.
        control.setButtonContainerEnable(true);
        // Two clicks on button 4 are expected to open the colour-flow picker for a result.
        control.findViewById(4).performClick();
        control.findViewById(4).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.drasanex.cherry.ui.ColorflowModeActivity", picker.intent.getComponent().getClassName());
        // Feeds back two colours. The device must then hold them in the same order, with the
        // second colour read back as 0x00FF00.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("colors", new int[]{0xFF0000, 0x00FF00}));
        assertEquals(2, device.getSettings().getFlowColors().size());
        assertEquals(0x00FF00, device.getSettings().getFlowColors().get(1).getColor());
    }
}
