package com.drasanex.yeelib.device.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.drasanex.cherry.ui.activity.WifiLampTestBase;
import com.drasanex.yeelib.device.base.DeviceSettings.DeviceMode;
import com.drasanex.yeelib.device.impl.MangoDevice;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.managers.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/** How a lamp's reported state becomes the device's mode, and the LAN path to a lamp on the phone's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class WifiDeviceTest extends WifiLampTestBase {
    /**
     * The mode changes only once the lamp's reported state arrives, so this polls instead of
     * asserting at once.
     */
    private static void awaitMode(final WifiDevice device, final DeviceMode mode) throws Exception {
        await(() -> device.getSettings().getMode() == mode);
    }

    @Test
    public void theReportedStateGivesTheMode() throws Exception {
        WifiDevice bulb = DeviceManager.getDevice("70002");
        bulb.turnOn();
        // Turning on with no other setting reports as sunshine mode.
        awaitMode(bulb, DeviceMode.DEVICE_MODE_SUNSHINE);
        bulb.setColor(0xFF0000);
        awaitMode(bulb, DeviceMode.DEVICE_MODE_COLOR);
        // A flow of 800 with two colours and 50 as the last argument; the interval and colour list
        // must come back in the settings.
        bulb.startColorFlow(800, new int[]{0x00FF00, 0x0000FF}, 50);
        awaitMode(bulb, DeviceMode.DEVICE_MODE_FLOW);
        assertEquals(800, bulb.getSettings().getFlowInterval());
        assertEquals(0x0000FF, bulb.getSettings().getColors()[1]);
        // Night light is a mode of its own, reached here straight from flow.
        bulb.setNightLightMode(true);
        awaitMode(bulb, DeviceMode.DEVICE_MODE_NIGHT_LIGHT);

        // Lamp 70003 is looked up as a MangoDevice, which takes a preset mode directly; a colour
        // temperature set afterwards reports as sunshine.
        MangoDevice lamp = DeviceManager.getDevice("70003");
        lamp.setMode(DeviceMode.DEVICE_MODE_COMPUTER);
        awaitMode(lamp, DeviceMode.DEVICE_MODE_COMPUTER);
        lamp.setColorTemperature(3100);
        awaitMode(lamp, DeviceMode.DEVICE_MODE_SUNSHINE);
    }

    @Test
    public void onTheLampsWifiCallsGoOverTheLanWithTheCloudDown() throws Exception {
        WifiManager wifi = (WifiManager) AppManager.appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:07");
        shadowOf(wifi).setConnectionInfo(info);
        WifiDevice bulb = DeviceManager.getDevice("70001");
        // The property is set after the device lookup and is not cleared, so later code in the
        // same JVM sees it too.
        System.setProperty("cherry.server", "http://127.0.0.1:1");
        bulb.setBrightness(33);
        // Brightness 33 arriving at the lamp shows the call succeeded with the cloud address
        // unusable.
        awaitLamp("70001", "bright", 33);
    }
}
