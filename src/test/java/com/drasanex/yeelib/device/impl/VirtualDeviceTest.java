/*
 * Checks how virtual devices are stored and how the Mango lamp's presets behave. A stored virtual
 * device must read back as its own class with its connection, power and colour temperature, while
 * an ordinary Device2 comes back as plain Device2. The Mango lamp's preset modes must set fixed
 * brightness and colour temperature values, and the off mode must leave the last mode in place.
 */
package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.data.DeviceDataProvider;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the virtual kinds follow. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceTest {
    @Test
    public void aStoredVirtualDeviceComesBackAsItsKindWithItsState() {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        // Kind 3 gives a VirtualMangoDevice, and the read below shows its later changes reached
        // the store.
        VirtualMangoDevice mango = (VirtualMangoDevice) DrasanexDevice.add(3);
        mango.setColorTemperature(3300L);
        mango.turnOff();
        // A plain device in the same store shows that the class rebuilt depends on what was
        // stored, not that every row comes back virtual.
        DeviceManager.getInstance().addDevice(new Device2("plain-1", "Plain", "melvonix.light.blue", 1));

        Device2 stored = DeviceDataProvider.readDevice(mango.getDeviceId());
        assertTrue(stored instanceof VirtualMangoDevice);
        // The virtual device reads back as connected, though nothing connected it.
        assertTrue(stored.isConnected());
        assertFalse(stored.isOn());
        assertEquals(3300, stored.getSettings().getColorTemperature());
        // Kind 4 reads back as a StripeDevice.
        assertTrue(DeviceDataProvider.readDevice(DrasanexDevice.add(4).getDeviceId()) instanceof StripeDevice);
        assertSame(Device2.class, DeviceDataProvider.readDevice("plain-1").getClass());
    }

    @Test
    public void theLampsPresetModesSetTheirValuesAndOffKeepsTheMode() {
        // The lamp is built directly with kind 3's model and never added, so this test needs
        // neither the store nor the context.
        VirtualMangoDevice mango = new VirtualMangoDevice("m", "Mango", DrasanexDevice.MODELS[3], 3);
        // Computer mode sets brightness 30 and colour temperature 2700.
        mango.setMode(DeviceMode.DEVICE_MODE_COMPUTER);
        assertEquals(30, mango.getSettings().getBrightness());
        assertEquals(2700, mango.getSettings().getColorTemperature());
        mango.setMode(DeviceMode.DEVICE_MODE_READ);
        // Off after read keeps read as the mode, with read's values of 100 and 4000.
        mango.setMode(DeviceMode.DEVICE_MODE_OFF);
        assertEquals(DeviceMode.DEVICE_MODE_READ, mango.getSettings().getMode());
        assertEquals(100, mango.getSettings().getBrightness());
        assertEquals(4000, mango.getSettings().getColorTemperature());
    }
}
