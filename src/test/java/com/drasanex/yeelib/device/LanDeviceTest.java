package com.drasanex.yeelib.device;

import com.drasanex.yeelib.managers.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import standin.LanLamps;

import static com.drasanex.cherry.ui.activity.LanDeviceActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanDeviceTest {
    @Test
    public void aRefusedValueChangesNothingAndAnUnreachableLampDisconnects() throws Exception {
        AppManager.appContext = RuntimeEnvironment.getApplication();
        LanLamps lamps = new LanLamps();
        lamps.run();
        LanLamps.Lamp lamp = lamps.lamps.get(0);
        int port = Integer.parseInt(lamp.header().split("127.0.0.1:")[1].split("\r\n")[0]);
        LanDevice device = new LanDevice(lamp.id, lamp.name, lamp.model, "127.0.0.1", port);

        device.setBrightness(0);
        device.setColorTemperature(9000);
        device.setColor(0x123456);
        // The colour is sent last, and the test waits for it before reading the values the two
        // earlier commands left.
        await(() -> lamp.rgb == 0x123456);
        // Brightness 0 and 9000 K were refused, so 100 and 4000 remain on both the lamp and the
        // device's settings.
        assertEquals(100, lamp.bright);
        assertEquals(100, device.getSettings().getBrightness());
        assertEquals(4000, lamp.ct);
        assertEquals(4000, device.getSettings().getColorTemperature());

        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves a port that nothing
        // listens on.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        LanDevice gone = new LanDevice(9, "Gone", lamp.model, "127.0.0.1", closed);
        // A new LanDevice reports connected before any traffic; only the failed turnOn brings it
        // to disconnected.
        assertTrue(gone.isConnected());
        gone.turnOn();
        await(() -> !gone.isConnected());
        assertEquals(false, gone.isOn());
    }
}
