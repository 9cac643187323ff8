/*
 * Covers the delay-off screen for three kinds of device. A virtual device keeps the delay in its
 * settings and asks before leaving with changes. A stored device that isn't connected refuses the
 * delay with a toast. A Wi-Fi lamp gets delayoff written to the cloud lamp and powers off once the
 * minutes run out.
 */
package com.drasanex.yeelib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.drasanex.cherry.ui.activity.WifiLampTestBase;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.device.property.DelayState;
import com.drasanex.yeelib.managers.DeviceManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DelaySetActivityTest extends WifiLampTestBase {
    @Test
    public void virtualDeviceKeepsTheDelayAndBackWithChangesAsks() {
        DrasanexDevice device = DrasanexDevice.add(0);
        DelaySetActivity activity = open(DelaySetActivity.class, device.getDeviceId());
        // A virtual device shows no intro; the Wi-Fi lamp below does.
        assertEquals(View.GONE, activity.delayIntro.getVisibility());

        activity.delaySwitchLayout.performClick();
        activity.minutePicker.setValue(20);
        // setValue alone doesn't call the listener, so the test calls it by hand with the old
        // value (15) and the new one (20) to update the summary text.
        new DelaySetActivity.MinuteChangedListener(activity).onValueChange(activity.minutePicker, 15, 20);
        assertEquals("Turn off after 20 min", activity.delayTimeInfo.getText().toString());
        // Back with an unsaved change shows a dialog instead of finishing. The last child of its
        // button row holds the buttons, and its second child is Save.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1)).getChildAt(1).performClick(); // Save

        DelayState delay = (DelayState) device.getSettings().getProperty(Device2.PROPERTY_DELAY);
        assertTrue(delay.isEnabled());
        assertEquals(20, delay.getMinutes());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeviceNotConnectedHasNoDelay() {
        // The device is only added to the manager, never connected.
        Device2 device = new Device2("stored-1", "Stored", "melvonix.light.mono1", 1);
        DeviceManager.getInstance().addDevice(device);
        DelaySetActivity activity = open(DelaySetActivity.class, "stored-1");
        activity.delaySwitchLayout.performClick();
        // The toast is posted, so the test idles before reading it.
        ShadowLooper.idleMainLooper();
        assertEquals("The delay is not available while the lamp is not connected", ShadowToast.getTextOfLatestToast());
        assertFalse(((DelayState) device.getSettings().getProperty(Device2.PROPERTY_DELAY)).isEnabled());
    }

    @Test
    public void wifiLampTakesTheDelayDropsItAndSwitchesOffWhenItRunsOut() throws Exception {
        DelaySetActivity activity = open(DelaySetActivity.class, "70001");
        assertEquals(View.VISIBLE, activity.delayIntro.getVisibility());
        // The first click turns the delay on with its default of 15 minutes.
        activity.delaySwitchLayout.performClick();
        awaitLamp("70001", "delayoff", 15);
        // The second click turns it off, which writes 0.
        activity.delaySwitchLayout.performClick();
        awaitLamp("70001", "delayoff", 0);
        // A delay that was turned off doesn't fire: 15 minutes later the lamp is still on.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertEquals("on", cloud.lamp("70001").get("power"));
        activity.delaySwitchLayout.performClick();
        awaitLamp("70001", "delayoff", 15);
        // With the delay on again, the same 15 minutes switch the lamp off.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        awaitLamp("70001", "power", "off");
    }
}
