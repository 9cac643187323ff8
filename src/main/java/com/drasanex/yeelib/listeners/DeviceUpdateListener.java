/*
 * Info updates carry one data string, while status updates carry a key and a value.
 */
package com.drasanex.yeelib.listeners;

/** Told of each property a device reports, with the device id and the report's type. */
public interface DeviceUpdateListener {
    void onDeviceInfoUpdate(String did, String type, String data);

    void onDeviceStatusUpdate(String did, String type, String key, String value);
}
