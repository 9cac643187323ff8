/*
 * Checks two widget rules through shared singletons. After VirtualDevices fills DeviceManager, the
 * widget service's previous and next steps must wrap around both ends of the device list, with the
 * result read back from WidgetDeviceManager. With the account cleared, a toggle sent through
 * CommandManager to a device that exists only in DeviceManager must fail through the OAuth
 * callback and leave the lamp off. Both tests read state the code under test writes into
 * singletons or callbacks, not return values.
 */
package com.drasanex.yeelib.ui.appwidget;


import com.drasanex.start.VirtualDevices;
import com.drasanex.yeelib.device.base.Device2;
import com.drasanex.yeelib.enums.CommandType;
import com.drasanex.yeelib.managers.AccountManager;
import com.drasanex.yeelib.managers.CommandManager;
import com.drasanex.yeelib.managers.DeviceManager;
import com.drasanex.yeelib.managers.WidgetDeviceManager;
import com.drasanex.yeelib.models.DeviceCommand;

import miot.service.common.manager.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the widget's jobs rest on: stepping wraps at both ends, a cloud-only device needs the account. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    @Test
    public void steppingWrapsAtBothEnds() {
        new VirtualDevices().run();
        List<Device2> devices = DeviceManager.getInstance().getDevices();
        DrasanexAppWidgetService service = Robolectric.setupService(DrasanexAppWidgetService.class);
        // Stepping back from the first device must land on the last: with devices A, B, C,
        // previous from A gives C.
        service.selectPreviousDevice(devices.get(0).getDeviceId());
        assertEquals(devices.get(devices.size() - 1).getDeviceId(), WidgetDeviceManager.getInstance().getCurrentDevice());
        // Stepping forward from the last wraps to the first, C to A, so both ends of the list are
        // covered.
        service.selectNextDevice(devices.get(devices.size() - 1).getDeviceId());
        assertEquals(devices.get(0).getDeviceId(), WidgetDeviceManager.getInstance().getCurrentDevice());
    }

    @Test
    public void aDeviceReachedOnlyThroughTheCloudNeedsASignedInAccount() {
        // No account; a logout's refresh would drop the cloud lamp before the command.
        AccountManager.getInstance();
        // AccountManager.getInstance() is called only for its side effect of creating the
        // singleton, before the service's account is cleared.
        ServiceManager.getAccountManager().clearAccount();
        // The instance-initializer block sets online to true, so the refusal checked below cannot
        // come from the device being offline.
        Device2 cloudOnly = new Device2("cloud-1", "Cloud lamp", "melvonix.light.color1", 2) {{
            online = true;
        }};
        DeviceManager.getInstance().addDevice(cloudOnly);
        // A one-element array lets the anonymous callback record the refusal, since a captured
        // local must be effectively final.
        final boolean[] refused = {false};
        CommandManager.getInstance().sendCommand(new DeviceCommand("", "cloud-1", CommandType.TOGGLE, ""),
                new CommandManager.OauthCallback() {
                    @Override
                    public void tokenOauthFailed() {
                        refused[0] = true;
                    }
                });
        // The check runs as soon as sendCommand returns, so the test expects the refusal on the
        // calling thread.
        assertEquals(true, refused[0]);
        // The lamp's own power state must not have flipped either.
        assertFalse(cloudOnly.isOn());
    }
}
