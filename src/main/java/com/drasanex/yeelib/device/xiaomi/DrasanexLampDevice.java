/*
 * Wraps a service Device for AbstractDevice; ConnectionManager.create picks this wrapper for
 * models containing ".lamp".
 */
package com.drasanex.yeelib.device.xiaomi;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Device;

/** The device service's side of a desk lamp. */
public class DrasanexLampDevice extends AbstractDevice {
    public DrasanexLampDevice(Device device) {
        super(device);
    }
}
