/*
 * Adds only the SceneDevice interface to DrasanexDevice; newDevice builds it for the virtual
 * ceiling model, MODELS[5].
 */
package com.drasanex.yeelib.device.impl;

import com.drasanex.yeelib.device.models.SceneDevice;

/** A virtual ceiling light, which plays scenes of its own. */
public class VirtualCeilingDevice extends DrasanexDevice implements SceneDevice {
    public VirtualCeilingDevice(String deviceId, String name, String model, int deviceType) {
        super(deviceId, name, model, deviceType);
    }
}
