/*
 * Adds only the RgbDevice interface to DrasanexDevice; newDevice builds it for the virtual strip
 * model, MODELS[4].
 */
package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.device.models.RgbDevice;

/** A virtual light stripe; its badge sits lower, at the end of the control view. */
public class StripeDevice extends DrasanexDevice implements RgbDevice {
    public StripeDevice(String deviceId, String name, String model, int deviceType) {
        super(deviceId, name, model, deviceType);
    }
}
