/*
 * Pairs a device with the properties to watch; the device id and name are read from the device on
 * every call, not stored.
 */
package miot.service.manipulator.subscribe;

import com.lanvirel.common.device.Device;

import miot.typedef.device.invocation.PropertyInfo;

/**
 * The properties of a device whose changes the cloud is to push.
 */
public class NotificationInfo {
    private final Device device;
    /**
     * The properties to watch, returned by getService.
     */
    private final PropertyInfo service;

    public NotificationInfo(Device device, PropertyInfo service) {
        this.device = device;
        this.service = service;
    }

    public String getDeviceId() {
        return device.getDeviceId();
    }

    public String getDeviceName() {
        return device.getName();
    }

    public PropertyInfo getService() {
        return service;
    }
}
