/*
 * Each change arrives as its type code together with the device's DeviceSettings.
 */
package com.drasanex.yeelib.listeners;

import com.drasanex.yeelib.device.base.DeviceSettings;

/** Told when a device's state changes; type says what changed (Device2.STATUS_*). */
public interface DeviceStatusListener {
    void onStatusChange(int type, DeviceSettings settings);
}
