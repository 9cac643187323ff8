package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.device.base.Device2;

/** A virtual device: a lamp simulated inside the app, drawn by the control view as a badge. */
public class DrasanexDevice extends Device2 {
    public DrasanexDevice(String deviceId, String name, String model, int deviceType) {
        super(deviceId, name, model, deviceType);
    }
}
