package com.drasanex.yeelib.device.impl;

/** A virtual light stripe; its badge sits lower, at the end of the control view. */
public class StripeDevice extends DrasanexDevice {
    public StripeDevice(String deviceId, String name, String model, int deviceType) {
        super(deviceId, name, model, deviceType);
    }
}
