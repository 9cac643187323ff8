/*
 * An immutable value that pairs a product and target device with a CommandType and a string
 * argument. Only device id and type have getters; product and arg are read directly by other
 * classes in the package.
 */
package com.drasanex.yeelib.models;

import com.drasanex.yeelib.enums.CommandType;

/** One command for one device: its product, its id, what to do and the command's argument. */
public class DeviceCommand {
    final String product;
    final String deviceId;
    final CommandType type;
    final String arg;

    public DeviceCommand(String product, String deviceId, CommandType type, String arg) {
        this.product = product;
        this.deviceId = deviceId;
        this.type = type;
        this.arg = arg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public CommandType getType() {
        return type;
    }
}
