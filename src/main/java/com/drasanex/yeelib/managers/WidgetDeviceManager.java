/*
 * The widget's devices are DeviceManager's full list filtered by an in-memory set of removed ids,
 * plus the id of the device shown first. Both exist only for the life of the process.
 */
package com.drasanex.yeelib.managers;

import com.drasanex.yeelib.device.base.Device2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The devices the home-screen widget shows, and the one it shows first. */
public class WidgetDeviceManager {
    private static final WidgetDeviceManager instance = new WidgetDeviceManager();

    /**
     * Nothing here takes an id back out, so a removed id stays hidden even if its device is added
     * to the registry again.
     */
    private final Set<String> removed = new CopyOnWriteArraySet<>();
    private volatile String currentDeviceId;

    public static WidgetDeviceManager getInstance() {
        return instance;
    }

    /** The registry's devices less those taken off the widget. */
    public List<Device2> getDevices() {
        List<Device2> devices = new ArrayList<>();
        for (Device2 device : DeviceManager.getInstance().getDevices()) {
            // Filtering on each call keeps the registry's order.
            if (!removed.contains(device.getDeviceId())) {
                devices.add(device);
            }
        }
        return devices;
    }

    /** Takes the device off the widget; it stays in the registry. */
    public void removeDevice(String deviceId) {
        removed.add(deviceId);
    }

    public String getCurrentDevice() {
        return currentDeviceId;
    }

    public void setCurrentDevice(String deviceId) {
        currentDeviceId = deviceId;
    }
}
