/*
 * Wraps a service Device for AbstractDevice; ConnectionManager.create falls back to this wrapper
 * for any model it does not match.
 */
package com.drasanex.yeelib.device.xiaomi;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Device;

/** The device service's side of a mono lamp. */
public class DrasanexMonoDevice extends AbstractDevice {
    public DrasanexMonoDevice(Device device) {
        super(device);
    }
}
