/*
 * Parses the result of the cloud's firmware check into fixed fields that DeviceManager stores on
 * the device.
 */
package com.lanvirel.common.device.firmware;

import org.json.JSONObject;

/**
 * A device's firmware as the cloud's upgrade check reports it.
 */
public class MiotFirmware {
    private final String currentVersion;
    private final String latestVersion;
    private final boolean latest;
    private final String description;

    public MiotFirmware(JSONObject json) {
        // optString and optBoolean never throw. A missing key gives "" for the texts and false for
        // isLatest, so an empty reply reads as not up to date, with no versions.
        currentVersion = json.optString("curr");
        latestVersion = json.optString("latest");
        latest = json.optBoolean("isLatest");
        description = json.optString("description");
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public boolean isLatestVersion() {
        return latest;
    }

    public String getDescription() {
        return description;
    }
}
