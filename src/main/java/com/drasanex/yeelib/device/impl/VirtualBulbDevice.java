/*
 * Adds only the ColorBulbDevice interface to DrasanexDevice; newDevice builds it for the cherry
 * and color virtual models.
 */
package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.device.models.ColorBulbDevice;

/** A virtual colour bulb (cherry, wonder). */
public class VirtualBulbDevice extends DrasanexDevice implements ColorBulbDevice {
    public VirtualBulbDevice(String deviceId, String name, String model, int deviceType) {
        super(deviceId, name, model, deviceType);
    }
}
