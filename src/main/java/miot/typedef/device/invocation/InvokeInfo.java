/*
 * Exposes a wrapped Device's id, token, model and parent id through call-oriented getters. Every
 * getter reads the device each time it is called, so nothing is cached here.
 */
package miot.typedef.device.invocation;

import com.lanvirel.common.device.Device;

/**
 * The device a call goes to.
 */
public class InvokeInfo {
    private final Device device;

    public InvokeInfo(Device device) {
        this.device = device;
    }

    public String getDeviceId() {
        return device.getDeviceId();
    }

    public String getToken() {
        return device.getDeviceToken();
    }

    public String getModel() {
        return device.getDeviceModel();
    }

    public String getParentDeviceId() {
        return device.getParentId();
    }

    /**
     * Returns the same device instance that was given to the constructor.
     */
    public Device getConnectionInfo() {
        return device;
    }
}
