/*
 * Lets the app hand a device the light settings that it should keep.
 */
package com.drasanex.yeelib.device;

import com.drasanex.yeelib.device.base.DeviceSettings;

/** A device whose light state the app keeps, to restore it later. */
public interface PersistentDevice {
    void saveState(DeviceSettings settings);
}
