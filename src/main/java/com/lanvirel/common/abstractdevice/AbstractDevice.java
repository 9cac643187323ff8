/*
 * Wraps an SDK Device: the id and name come from it, and the firmware is filled in later by
 * DeviceManager.
 */
package com.lanvirel.common.abstractdevice;

import com.lanvirel.common.device.Device;
import com.lanvirel.common.device.firmware.MiotFirmware;

/**
 * Base of the app's device classes: the SDK device it controls and its firmware once queried.
 */
public class AbstractDevice {
    private final Device device;
    private MiotFirmware miotFirmware;

    /**
     * The device must not be null, because getDeviceId and getName dereference it.
     */
    public AbstractDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public String getDeviceId() {
        return device.getDeviceId();
    }

    public String getName() {
        return device.getName();
    }

    /**
     * Null until queryFirmwareUpgradeInfo has succeeded.
     */
    public MiotFirmware getMiotFirmware() {
        return miotFirmware;
    }

    /**
     * Called by DeviceManager on its worker thread after a successful upgrade check.
     */
    public void setMiotFirmware(MiotFirmware miotFirmware) {
        this.miotFirmware = miotFirmware;
    }
}
