/*
 * Wraps a service Device for AbstractDevice; ConnectionManager.create picks this wrapper for
 * colour and ceiling models.
 */
package com.drasanex.yeelib.device.xiaomi;

import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.Device;

/** The device service's side of a colour lamp. */
public class DrasanexColorDevice extends AbstractDevice {
    public DrasanexColorDevice(Device device) {
        super(device);
    }
}
