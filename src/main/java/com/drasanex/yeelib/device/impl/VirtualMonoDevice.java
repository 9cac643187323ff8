/*
 * Declares the brightness-only virtual bulb. It passes its id, name, model and type unchanged to
 * DrasanexDevice and adds the DimmableDevice role.
 */
package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.device.models.DimmableDevice;

/** A virtual mono bulb (dolphin): white light, brightness only. */
public class VirtualMonoDevice extends DrasanexDevice implements DimmableDevice {
    public VirtualMonoDevice(String deviceId, String name, String model, int deviceType) {
        super(deviceId, name, model, deviceType);
    }
}
