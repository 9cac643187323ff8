/*
 * Removing a virtual device from its settings screen finishes that screen and the open scene
 * screen. It deletes the device from the manager and from the provider. The control screen, left
 * stopped, finishes when it comes back.
 */
package com.drasanex.yeelib.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.drasanex.cherry.ui.activity.VirtualDeviceControlActivity;
import com.drasanex.yeelib.R;
import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.impl.DrasanexDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceSettingActivityTest {
    @Test
    public void theSettingsPageShowsTheDeviceAndRemovesIt() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        DrasanexDevice device = DrasanexDevice.add(5);
        Intent intent = new Intent().putExtra("com.drasanex.cherry.device_id", device.getDeviceId());
        ActivityController<VirtualDeviceControlActivity> control = Robolectric.buildActivity(VirtualDeviceControlActivity.class, intent).setup();
        // The control screen is paused and stopped to stand behind the others. restart later
        // checks it closes once its device is gone.
        control.pause().stop();
        // The scene screen is open so the test can check that the removal also finishes it.
        Activity scenes = Robolectric.buildActivity(VirtualDeviceSceneActivity.class, intent).setup().get();

        Activity settings = Robolectric.buildActivity(VirtualDeviceSettingActivity.class, intent).setup().get();
        // The label holds the name and the model on two lines, and find matches the whole text,
        // newline included.
        assertNotNull(VirtualDeviceSceneActivityTest.find(settings, "Ceiling (virtual)\nmelvonix.light.ceiling1.virtual"));
        VirtualDeviceSceneActivityTest.find(settings, settings.getString(R.string.virtual_device_remove)).performClick();

        assertTrue(settings.isFinishing());
        assertTrue(scenes.isFinishing());
        assertNull(DeviceManager.getDevice(device.getDeviceId()));
        // The device is gone from memory and from storage: the query returns no rows.
        assertEquals(0, DeviceDataProvider.queryDevice(device.getDeviceId()).getCount());
        control.restart();
        assertTrue(control.get().isFinishing());
    }
}
