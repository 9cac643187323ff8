/*
 * Reads the current version, latest version and description out of the service's firmware object
 * once, at construction.
 */
package com.drasanex.yeelib.device.models;

import com.lanvirel.common.device.firmware.MiotFirmware;

/** The firmware info that the device service reported. */
public class MiotFirmwareInfo extends FirmwareInfo {
    public MiotFirmwareInfo(MiotFirmware firmware) {
        super(firmware.getCurrentVersion(), firmware.getLatestVersion(), firmware.getDescription());
    }
}
