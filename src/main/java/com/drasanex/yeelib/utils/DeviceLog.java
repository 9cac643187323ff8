/*
 * Writes one error-level line with the device's model and id appended in brackets, or "no device"
 * when the device is null.
 */
package com.drasanex.yeelib.utils;

import android.util.Log;

import com.drasanex.yeelib.device.base.Device2;

/** Error lines that name the device they are about. */
public class DeviceLog {
    public static void logError(String tag, String message, Device2 device) {
        Log.e(tag, message + " [" + (device == null ? "no device" : device.getModel() + " " + device.getDeviceId()) + "]");
    }
}
